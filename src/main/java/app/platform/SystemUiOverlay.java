/*
 * Two overlays, each carrying the fixed string it is encoded as.
 */
package app.platform;

public enum SystemUiOverlay {
	TOP_OVERLAYS("SystemUiOverlay.top"),
	BOTTOM_OVERLAYS("SystemUiOverlay.bottom");

	public final String encodedName;

	SystemUiOverlay(String encodedName) {
		this.encodedName = encodedName;
	}
}
