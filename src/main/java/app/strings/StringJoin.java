/*
 * Concatenates four strings; a null argument appears as the text null.
 */
package app.strings;

/** String joining helper. */
public final class StringJoin {
    private StringJoin() {}

    public static String concat(String a, String b, String c, String d) {
        return a + b + c + d;
    }
}
