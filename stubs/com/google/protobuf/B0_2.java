// Stands in for the shrunk protobuf Timestamp message: A() seconds, z() nanos.
package com.google.protobuf;

public final class B0_2 extends a {
    public static B0_2 of(long seconds, int nanos) {
        B0_2 t = new B0_2();
        t.v[0] = seconds;
        t.v[1] = nanos;
        return t;
    }

    public long A() { return num(0); }

    public int z() { return (int) num(1); }
}
