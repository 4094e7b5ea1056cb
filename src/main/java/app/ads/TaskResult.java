package app.ads;

/** Outcome of a ping task. */
public enum TaskResult { SUCCESS }
