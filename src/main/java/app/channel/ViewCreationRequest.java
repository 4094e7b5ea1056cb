/*
 * The constructor fills every field once and checks none of them. The boxed fields can therefore
 * hold null, while top and left are always plain numbers.
 */
package app.channel;

import java.nio.ByteBuffer;

/** A platform view to create; direction 0 LTR, 1 RTL. The display mode and creation params are read by nobody, so not kept. */
public final class ViewCreationRequest {
	public final Integer viewId;
	public final String viewType;
	public final double top;
	public final double left;
	/**
	 * Boxed, so a reader must check width and height for null before unboxing.
	 */
	public final Double width;
	public final Double height;
	public final Integer direction;

	public ViewCreationRequest(Integer viewId, String viewType, double top, double left, Double width, Double height,
			Integer direction, int displayMode, ByteBuffer params) {
		this.viewId = viewId;
		this.viewType = viewType;
		this.top = top;
		this.left = left;
		this.width = width;
		this.height = height;
		this.direction = direction;
	}
}
