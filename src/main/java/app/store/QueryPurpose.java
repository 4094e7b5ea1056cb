package app.store;

/** Why a target is listened to; only LISTEN targets are stored. */
public enum QueryPurpose { LISTEN, EXISTENCE_FILTER_MISMATCH, LIMBO_RESOLUTION }
