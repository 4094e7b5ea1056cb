/*
 * Typed accessors: update time at index 0 and transform results at index 1, with setter and getter
 * sharing an index.
 */
package proto;

import com.google.protobuf.B0_2;
import com.google.protobuf.a;

import java.util.List;

/** The result of one write: its update time (unset for deletes) and its transform results. */
public final class WriteResult extends a {
    public static void setUpdateTime(WriteResult m, B0_2 t) { m.v[0] = t; }

    public B0_2 updateTime() { return time(0); }
    public List<Object> transformResults() { return list(1); }
}
