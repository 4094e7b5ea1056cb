// Stands in for the shrunk protobuf-lite message base: e() gives a message's bytes and parseFrom reads
// them back. Fields live in numbered slots; the bytes are self-describing (slot, type tag, value).
package com.google.protobuf;

import java.io.*;
import java.util.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public abstract class a implements Cloneable {
    protected Object[] v = new Object[8];

    protected final String str(int i) { return v[i] == null ? "" : (String) v[i]; }
    protected final long num(int i) { return v[i] == null ? 0 : ((Number) v[i]).longValue(); }
    protected final List list(int i) { return v[i] == null ? Collections.emptyList() : (List) v[i]; }
    protected final B0_2 time(int i) { return v[i] == null ? new B0_2() : (B0_2) v[i]; }

    protected final void add(int i, Object x) {
        if (v[i] == null) v[i] = new ArrayList<>();
        ((List) v[i]).add(x);
    }

    // Sets slot i of the oneof in slots from..to and clears the others.
    protected final void oneof(int i, Object x, int from, int to) {
        Arrays.fill(v, from, to + 1, null);
        v[i] = x;
    }

    // The first set slot of from..to, or to + 1 when none is set.
    protected final int caseOf(int from, int to) {
        while (from <= to && v[from] == null) from++;
        return from;
    }

    // A copy whose lists and maps can be written without touching this message.
    final a copy() {
        try {
            a c = (a) super.clone();
            c.v = v.clone();
            for (int i = 0; i < v.length; i++) {
                if (v[i] instanceof List) c.v[i] = new ArrayList<>((List) v[i]);
                else if (v[i] instanceof Map) c.v[i] = new LinkedHashMap<>((Map) v[i]);
            }
            return c;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Unlike protobuf's wire format, which numbers fields and carries no type names, these bytes
     * name each message and enum class, so parseFrom reads them back without being told the
     * message type.
     */
    public byte[] e() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            write(new DataOutputStream(out), this);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        return out.toByteArray();
    }

    public static a parseFrom(byte[] bytes) {
        try {
            Object m = read(new DataInputStream(new ByteArrayInputStream(bytes)));
            if (m instanceof a) return (a) m;
        } catch (IOException ex) {
            throw new IllegalArgumentException("Invalid message bytes", ex);
        }
        throw new IllegalArgumentException("Not a message");
    }

    private static void write(DataOutputStream o, Object x) throws IOException {
        if (x == null) o.writeByte('N');
        else if (x instanceof a) {
            o.writeByte('M');
            o.writeUTF(x.getClass().getName());
            Object[] f = ((a) x).v;
            for (int i = 0; i < f.length; i++) {
                if (f[i] != null) { o.writeByte(i); write(o, f[i]); }
            }
            o.writeByte(-1);
        }
        else if (x instanceof String) { o.writeByte('S'); bytes(o, ((String) x).getBytes(UTF_8)); }
        else if (x instanceof byte[]) { o.writeByte('B'); bytes(o, (byte[]) x); }
        else if (x instanceof Boolean) { o.writeByte('Z'); o.writeBoolean((Boolean) x); }
        else if (x instanceof Integer) { o.writeByte('I'); o.writeInt((Integer) x); }
        else if (x instanceof Long) { o.writeByte('J'); o.writeLong((Long) x); }
        else if (x instanceof Double) { o.writeByte('D'); o.writeDouble((Double) x); }
        else if (x instanceof Enum) {
            o.writeByte('E');
            o.writeUTF(((Enum) x).getDeclaringClass().getName());
            o.writeUTF(((Enum) x).name());
        } else if (x instanceof List) {
            o.writeByte('L');
            o.writeInt(((List) x).size());
            for (Object e : (List) x) write(o, e);
        } else if (x instanceof Map) {
            o.writeByte('P');
            o.writeInt(((Map) x).size());
            for (Map.Entry e : ((Map<?, ?>) x).entrySet()) { write(o, e.getKey()); write(o, e.getValue()); }
        } else throw new IllegalArgumentException("Cannot encode " + x.getClass().getName());
    }

    private static void bytes(DataOutputStream o, byte[] b) throws IOException {
        o.writeInt(b.length);
        o.write(b);
    }

    private static byte[] bytes(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return b;
    }

    private static Object read(DataInputStream in) throws IOException {
        int tag = in.readByte(), n;
        switch (tag) {
            case 'N': return null;
            case 'M':
                a m;
                try {
                    m = type(in.readUTF(), a.class).getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException ex) {
                    throw new IOException(ex);
                }
                while ((n = in.readByte()) >= 0) m.v[n] = read(in);
                return m;
            case 'S': return new String(bytes(in), UTF_8);
            case 'B': return bytes(in);
            case 'Z': return in.readBoolean();
            case 'I': return in.readInt();
            case 'J': return in.readLong();
            case 'D': return in.readDouble();
            case 'E': return Enum.valueOf(type(in.readUTF(), Enum.class), in.readUTF());
            case 'L':
                List<Object> l = new ArrayList<>();
                for (n = in.readInt(); n > 0; n--) l.add(read(in));
                return l;
            case 'P':
                Map<Object, Object> p = new LinkedHashMap<>();
                for (n = in.readInt(); n > 0; n--) p.put(read(in), read(in));
                return p;
            default: throw new IOException("Bad tag " + tag);
        }
    }

    // Bytes may name only message and enum classes, checked before the class is initialised.
    private static <T> Class<? extends T> type(String name, Class<T> base) throws IOException {
        try {
            return Class.forName(name, false, a.class.getClassLoader()).asSubclass(base);
        } catch (ClassNotFoundException | ClassCastException ex) {
            throw new IOException(ex);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && Arrays.deepEquals(v, ((a) o).v);
    }

    @Override
    public int hashCode() { return Arrays.deepHashCode(v); }

    @Override
    public String toString() { return getClass().getSimpleName() + Arrays.deepToString(v); }
}
