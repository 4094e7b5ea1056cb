/*
 * Keeps six of the sixteen constructor arguments in public final fields. The other ten, including
 * pointerCount and pointerProperties, are accepted and dropped.
 */
package app.channel;

/**
 * A touch for a platform view, as the 16 values the framework sends; it keeps those a dispatched
 * MotionEvent needs. pointerCoords holds per pointer [orientation, pressure, size, toolMajor,
 * toolMinor, touchMajor, touchMinor, x, y].
 */
public final class ViewTouch {
	public final Integer viewId;
	/**
	 * Times are kept as Number, so a reader converts them, for example with longValue(), whatever
	 * boxed type arrived.
	 */
	public final Number downTime;
	public final Number eventTime;
	public final Integer action;
	/**
	 * Stored as an untyped Object whose shape is not checked here.
	 */
	public final Object pointerCoords;
	public final Integer metaState;

	public ViewTouch(Integer viewId, Number downTime, Number eventTime, Integer action, Integer pointerCount,
			Object pointerProperties, Object pointerCoords, Integer metaState, Integer buttonState, float xPrecision,
			float yPrecision, Integer deviceId, Integer edgeFlags, Integer source, Integer flags, long motionEventId) {
		this.viewId = viewId;
		this.downTime = downTime;
		this.eventTime = eventTime;
		this.action = action;
		this.pointerCoords = pointerCoords;
		this.metaState = metaState;
	}
}
