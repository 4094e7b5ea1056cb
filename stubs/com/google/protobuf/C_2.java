// Stands in for the shrunk protobuf-lite message builder: b is the message being built, d() copies it
// before a write once it has been handed out (copy-on-write), b() builds (hands it out).
package com.google.protobuf;

public final class C_2 {
    public a b;
    private boolean shared;

    public C_2(a message, boolean shared) {
        this.b = message;
        this.shared = shared;
    }

    public void d() {
        if (shared) {
            b = b.copy();
            shared = false;
        }
    }

    public a b() {
        shared = true;
        return b;
    }
}
