/*
 * Its only state is pressedKeys, a plain HashMap that callers change directly.
 */
package app.keys;

import java.util.HashMap;

/** The responder that tracks which keys are down: physical key to logical key. */
public final class KeyEmbedderResponder implements KeyResponder {
	public final HashMap<Long, Long> pressedKeys = new HashMap<>();
}
