/*
 * Stores watched document names at position 0. documentsCount gives their number, and document()
 * reads element 0, which throws IndexOutOfBoundsException when no name was added.
 */
package app.documents;

import com.google.protobuf.C_2;
import com.google.protobuf.a;

/** A target that watches named documents. */
public final class DocsTargetProto extends a {
    public static C_2 newBuilder() { return new C_2(new DocsTargetProto(), false); }
    public static void addDocument(DocsTargetProto m, String name) { m.add(0, name); }

    public int documentsCount() { return list(0).size(); }
    /** The first document's name; stored targets hold exactly one. */
    public String document() { return (String) list(0).get(0); }
}
