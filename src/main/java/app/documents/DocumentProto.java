/*
 * Static setters and instance getters over three positions: name, fields and update time.
 */
package app.documents;

import com.google.protobuf.B0_2;
import com.google.protobuf.C_2;
import com.google.protobuf.a;

import java.util.LinkedHashMap;
import java.util.Map;

/** A document as sent and stored: name, fields and update time. */
public final class DocumentProto extends a {
    public static C_2 newBuilder() { return new C_2(new DocumentProto(), false); }
    public static void setName(DocumentProto m, String name) { m.v[0] = name; }
    public static void setUpdateTime(DocumentProto m, B0_2 t) { m.v[2] = t; }

    public static Map<String, Object> mutableFields(DocumentProto m) {
        // Created lazily and stored, so entries put into the returned map stay in this document,
        // and LinkedHashMap keeps them in insertion order.
        if (m.v[1] == null) m.v[1] = new LinkedHashMap<String, Object>();
        return (Map<String, Object>) m.v[1];
    }

    public String name() { return str(0); }
    /**
     * With no fields set, this returns a fresh map that is not stored, so writes to it are lost
     * and editing must go through mutableFields.
     */
    public Map<String, Object> fields() { return v[1] == null ? new LinkedHashMap<>() : (Map<String, Object>) v[1]; }
    public B0_2 updateTime() { return time(2); }
}
