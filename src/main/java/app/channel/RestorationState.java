/*
 * Holds restoration bytes and at most one waiting get result. provideData stores the bytes, marks
 * them provided and answers that waiting result.
 */
package app.channel;

import app.platform.ChannelResult;

import java.util.HashMap;

/**
 * The restoration data the framework reads ("get") and writes ("put"). With waitForData, a get that
 * comes before provideData waits in pendingResult and is answered by it.
 */
public final class RestorationState {
	public final boolean waitForData;
	public boolean frameworkRequested;
	public boolean dataProvided;
	public byte[] data;
	public ChannelResult pendingResult;

	public RestorationState(boolean waitForData) {
		this.waitForData = waitForData;
	}

	public void provideData(byte[] restored) {
		data = restored;
		dataProvided = true;
		if (pendingResult != null) {
			pendingResult.success(packData(restored));
			// Cleared so the same result is never answered twice.
			pendingResult = null;
		}
	}

	public static Object packData(byte[] data) {
		HashMap<String, Object> packed = new HashMap<>();
		// enabled is always true here, and data is null whenever provideData was given null.
		packed.put("enabled", true);
		packed.put("data", data);
		return packed;
	}
}
