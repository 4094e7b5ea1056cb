package app.keys;

/** A stage of the keyboard pipeline that a KeyboardManager holds. */
public interface KeyResponder {
}
