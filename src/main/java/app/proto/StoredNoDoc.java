/*
 * Persisted deleted document: its name in slot 0 and its read time in slot 1, set by the static
 * setters and read back by name and readTime.
 */
package app.proto;

import com.google.protobuf.B0_2;
import com.google.protobuf.C_2;
import com.google.protobuf.a;

/** A stored deleted document: its name and the time it was read as missing. */
public final class StoredNoDoc extends a {
    public static C_2 newBuilder() { return new C_2(new StoredNoDoc(), false); }
    public static void setName(StoredNoDoc m, String name) { m.v[0] = name; }
    public static void setReadTime(StoredNoDoc m, B0_2 t) { m.v[1] = t; }

    public String name() { return str(0); }
    public B0_2 readTime() { return time(1); }
}
