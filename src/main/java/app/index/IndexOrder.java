package app.index;

/** The order of an index field. */
public enum IndexOrder { ORDER_UNSPECIFIED, ASCENDING, DESCENDING }
