/*
 * Callback contract: zzc receives the error object of a failed ad load.
 */
package app.adsutil;

/** The ad listener told when a load fails. */
public interface AdListenerBridge {
    void zzc(Object error);
}
