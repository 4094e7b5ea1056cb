/*
 * A field path type; fromServerFormat parses the dotted text form, and toString joins the segments
 * back with dots.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

/** A dotted path to a field inside a document. */
public final class FieldPathRef extends BasePath {
    public FieldPathRef(List<String> segments) {
        super(segments);
    }

    @Override
    BasePath create(List<String> segments) {
        return new FieldPathRef(segments);
    }

    /** Splits at dots outside backticks; a backslash takes the next character as is, e.g. a.`b.c` is [a, b.c]. */
    public static FieldPathRef fromServerFormat(String path) {
        List<String> segments = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            // A trailing backslash has nothing after it, so it falls through and is kept as a
            // plain character.
            if (c == '\\' && i + 1 < path.length()) cur.append(path.charAt(++i));
            else if (c == '`') quoted = !quoted;
            else if (c == '.' && !quoted) {
                segments.add(cur.toString());
                cur.setLength(0);
            } else cur.append(c);
        }
        if (quoted) throw new IllegalArgumentException("Unterminated ` in field path " + path);
        // The last segment is always added, so an empty string gives one empty segment, and a..b
        // gives [a, , b].
        segments.add(cur.toString());
        return new FieldPathRef(segments);
    }

    @Override
    public String toString() {
        // No quoting is added, so [a, b.c] prints as a.b.c.
        return String.join(".", segments);
    }
}
