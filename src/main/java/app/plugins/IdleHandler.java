package app.plugins;

/** The delegate of a channel handler that takes calls and never answers them. */
public final class IdleHandler {
}
