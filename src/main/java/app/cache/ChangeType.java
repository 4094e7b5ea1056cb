package app.cache;

/** How a document changed in a view. */
public enum ChangeType { ADDED, MODIFIED, REMOVED, METADATA }
