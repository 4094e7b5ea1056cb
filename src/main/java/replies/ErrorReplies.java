/*
 * Packs a thrown error into the three-element reply a host API sends back, built from its string
 * form, its simple class name, and its cause plus full stack trace text.
 */
package replies;

import android.util.Log;

import java.util.ArrayList;

public final class ErrorReplies {
	private ErrorReplies() {}

	/** The error reply of a host API: [description, exception class, cause and stack trace]. */
	public static ArrayList wrapError(Throwable error) {
		ArrayList<Object> reply = new ArrayList<>(3);
		reply.add(error.toString());
		reply.add(error.getClass().getSimpleName());
		reply.add("Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error));
		return reply;
	}
}
