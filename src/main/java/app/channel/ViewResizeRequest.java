/*
 * Holds a view id and a new size in boxed fields stored unchecked, so each may be null.
 */
package app.channel;

public final class ViewResizeRequest {
	public final Integer viewId;
	public final Double width;
	public final Double height;

	public ViewResizeRequest(Integer viewId, Double width, Double height) {
		this.viewId = viewId;
		this.width = width;
		this.height = height;
	}
}
