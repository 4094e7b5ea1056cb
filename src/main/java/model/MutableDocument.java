/*
 * Mutable document record changed in place, either directly through its public fields or through
 * the factory and convert methods, so mutableCopy is the way to get an independent one. equals
 * compares the key, type, state, version and data, while hashCode uses only the key.
 */
package model;

import app.model.ObjectData;

/**
 * A document in one of the states the code tests by number. type: 1 invalid, 2 found, 3 no document,
 * 4 unknown. state: 1 local mutations, 2 committed mutations, 3 synced.
 */
public final class MutableDocument {
    public final DocumentKey key;
    /**
     * A new document starts invalid (type 1) and synced (state 3).
     */
    public int type = 1;
    public int state = 3;
    public SnapshotVersion version = SnapshotVersion.NONE;
    public SnapshotVersion readTime = SnapshotVersion.NONE;
    public ObjectData data = new ObjectData();

    public MutableDocument(DocumentKey key) {
        this.key = key;
    }

    public static MutableDocument newInvalidDocument(DocumentKey key) {
        return new MutableDocument(key);
    }

    /**
     * readTime stays NONE; only the type and version are set.
     */
    public static MutableDocument newNoDocument(DocumentKey key, SnapshotVersion version) {
        MutableDocument doc = new MutableDocument(key);
        doc.type = 3;
        doc.version = version;
        return doc;
    }

    /**
     * Resets state to 3 even after local mutations and leaves key and readTime alone; it returns
     * this so calls can be chained.
     */
    public MutableDocument convertToFound(SnapshotVersion version, ObjectData data) {
        this.version = version;
        this.type = 2;
        this.data = data;
        this.state = 3;
        return this;
    }

    public boolean isFoundDocument() {
        return type == 2;
    }

    public boolean isNoDocument() {
        return type == 3;
    }

    // The data is never changed in place, so the copy may share it.
    public MutableDocument mutableCopy() {
        MutableDocument doc = new MutableDocument(key);
        doc.type = type;
        doc.state = state;
        doc.version = version;
        doc.readTime = readTime;
        doc.data = data;
        return doc;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MutableDocument)) return false;
        MutableDocument d = (MutableDocument) o;
        // readTime is left out, so reads of the same document at different times still compare
        // equal.
        return key.equals(d.key) && type == d.type && state == d.state && version.equals(d.version) && data.equals(d.data);
    }

    @Override
    public int hashCode() {
        // Hashes only the key, which equals also compares, so equal documents hash alike and the
        // hash does not change when other fields are mutated.
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Document{key=" + key + ", version=" + version + ", readTime=" + readTime + ", type=" + type
                + ", state=" + state + ", data=" + data + "}";
    }
}
