/*
 * Static helpers for joining three strings and for starting a StringBuilder; the class cannot be
 * instantiated.
 */
package app.builders;

/** String building helpers. */
public final class StringBuilders {
    private StringBuilders() {}

    public static String concat(String a, String b, String c) {
        // A null part shows up as the text null.
        return a + b + c;
    }

    public static StringBuilder builderOf(String start) {
        return new StringBuilder(start);
    }
}
