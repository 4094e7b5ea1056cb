/*
 * Keeps a document's fields in a TreeMap, so they stay sorted by name, and compares, hashes and
 * prints by that map.
 */
package app.model;

import app.documents.ValueProto;

import java.util.Map;
import java.util.TreeMap;

/** A document's fields, by name. */
public final class ObjectData {
    public final Map<String, Object> fields;

    public ObjectData() {
        this.fields = new TreeMap<>();
    }

    public static ObjectData fromFields(Map<String, Object> fields) {
        ObjectData data = new ObjectData();
        // Copies the given entries; a null key throws NullPointerException under the TreeMap's
        // natural ordering.
        data.fields.putAll(fields);
        return data;
    }

    public ValueProto toValue() {
        return ValueProto.ofMap(fields);
    }

    @Override
    public boolean equals(Object o) {
        // Map equality ignores order and map class.
        return o instanceof ObjectData && fields.equals(((ObjectData) o).fields);
    }

    @Override
    public int hashCode() {
        return fields.hashCode();
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
