/*
 * Callback through which the outcome of a key event, handled or not, is reported back.
 */
package support;

public interface KeyEventCallback {
	void onKeyEventHandled(boolean handled);
}
