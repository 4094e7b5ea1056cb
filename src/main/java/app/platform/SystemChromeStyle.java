/*
 * Holds one request for status and navigation bar appearance, with every field set once in the
 * constructor. The icon brightness fields are plain ints, so they cannot be null and use 0 for
 * unset; the colour and contrast fields are boxed and use null for unset.
 */
package app.platform;

/** Requested system bar colours and icon brightness (0 unset, 1 light, 2 dark); null leaves a value as it is. */
public final class SystemChromeStyle {
	public final Integer statusBarColor;
	public final int statusBarIconBrightness;
	public final Boolean statusBarContrastEnforced;
	public final Integer navigationBarColor;
	public final int navigationBarIconBrightness;
	public final Integer navigationBarDividerColor;
	public final Boolean navigationBarContrastEnforced;

	public SystemChromeStyle(Integer statusBarColor, int statusBarIconBrightness, Boolean statusBarContrastEnforced,
			Integer navigationBarColor, int navigationBarIconBrightness, Integer navigationBarDividerColor,
			Boolean navigationBarContrastEnforced) {
		this.statusBarColor = statusBarColor;
		this.statusBarIconBrightness = statusBarIconBrightness;
		this.statusBarContrastEnforced = statusBarContrastEnforced;
		this.navigationBarColor = navigationBarColor;
		this.navigationBarIconBrightness = navigationBarIconBrightness;
		this.navigationBarDividerColor = navigationBarDividerColor;
		this.navigationBarContrastEnforced = navigationBarContrastEnforced;
	}
}
