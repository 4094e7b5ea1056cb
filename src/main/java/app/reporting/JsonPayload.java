/*
 * Implementations write a request body into the given JsonWriter and may fail with IOException.
 */
package app.reporting;

import android.util.JsonWriter;

import java.io.IOException;

/** Writes a logged network request's body. */
public interface JsonPayload {
    void writeRequestBody(JsonWriter writer) throws IOException;
}
