/*
 * Reasons a store operation can fail, carried in StoreException's code field.
 */
package api;

/** Why a store operation failed. */
public enum ErrorCode {
    INVALID_ARGUMENT, ABORTED, UNAUTHENTICATED
}
