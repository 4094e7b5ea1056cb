/*
 * Two unrelated static helpers: a fixed brightness name-to-number mapping and a builder append.
 */
package app.common;

/** Small parsing and string helpers. */
public final class CommonUtils {
    private CommonUtils() {}

    /** Brightness.light is 1 and Brightness.dark is 2. */
    public static int parseBrightness(String encoded) {
        switch (encoded) {
            case "Brightness.light": return 1;
            case "Brightness.dark": return 2;
            default: throw new IllegalArgumentException("No such Brightness: " + encoded);
        }
    }

    /**
     * Appends to the given builder in place and returns its whole content, not just the two added
     * parts.
     */
    public static String appendAll(StringBuilder builder, String middle, String end) {
        return builder.append(middle).append(end).toString();
    }
}
