package app.errors;

/** Thrown when a value matches no branch of an exhaustive choice. */
public final class UnmatchedBranchException extends RuntimeException {
}
