package app.proto;

/** Whether a query's limit keeps the first or the last results. */
public enum LimitType { FIRST, LAST }
