/*
 * Helpers for enums stored as ints, counting from 1.
 */
package app.support;

/** Enums stored as ints: the constants of an n-valued enum are 1..n, ordinal v-1. */
public final class EnumValues {
    private EnumValues() {}

    public static int[] values(int count) {
        // Example: values(3) gives [1, 2, 3] and ordinal(2) gives 1; a count of zero gives an
        // empty array.
        int[] values = new int[count];
        for (int i = 0; i < count; i++) values[i] = i + 1;
        return values;
    }

    public static int ordinal(int value) {
        return value - 1;
    }

    public static boolean same(int a, int b) {
        return a == b;
    }

    public static String concat(String a, String b) {
        return a + b;
    }
}
