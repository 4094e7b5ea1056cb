/*
 * Persisted document whose existence at a version is known but whose fields are not: its name in
 * slot 0 and its version in slot 1.
 */
package app.proto;

import com.google.protobuf.B0_2;
import com.google.protobuf.C_2;
import com.google.protobuf.a;

/** A stored document known only to exist at a version (its contents unknown). */
public final class StoredUnknownDoc extends a {
    public static C_2 newBuilder() { return new C_2(new StoredUnknownDoc(), false); }
    public static void setName(StoredUnknownDoc m, String name) { m.v[0] = name; }
    public static void setVersion(StoredUnknownDoc m, B0_2 t) { m.v[1] = t; }

    public String name() { return str(0); }
    public B0_2 version() { return time(1); }
}
