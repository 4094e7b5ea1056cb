/*
 * ofMap nests two instances: the outer holds the inner at position 0 and the inner holds the field
 * map at position 1, so mapValue().fieldsMap() reads it back.
 */
package app.documents;

import com.google.protobuf.a;

import java.util.Map;

/** A field value; only its map form is used: mapValue() holds the fields. */
public final class ValueProto extends a {
    public static ValueProto ofMap(Map<String, Object> fields) {
        ValueProto value = new ValueProto(), map = new ValueProto();
        // The map is stored by reference, not copied.
        map.v[1] = fields;
        value.v[0] = map;
        return value;
    }

    public ValueProto mapValue() { return (ValueProto) v[0]; }
    public Map<String, Object> fieldsMap() { return (Map<String, Object>) v[1]; }
}
