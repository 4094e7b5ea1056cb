/*
 * Reads the camera id list once at construction and looks up a camera's characteristics on demand.
 * Camera access failures become CameraUnavailableException.
 */
package app.support;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

import app.camera.CameraUnavailableException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Lists the device's cameras and describes each one through the CameraManager. */
public final class CameraFactory {
    public final List<String> cameraIds;
    private final CameraManager manager;

    public CameraFactory(CameraManager manager) throws CameraUnavailableException {
        this.manager = manager;
        try {
            // The list is copied into a resizable ArrayList. Cameras added to or removed from the
            // device afterwards are not reflected in it.
            cameraIds = new ArrayList<>(Arrays.asList(manager.getCameraIdList()));
        } catch (CameraAccessException e) {
            throw new CameraUnavailableException("Unable to list cameras", e);
        }
    }

    /** Returns the camera's CameraCharacteristics. */
    public Object getCamera(String cameraId) throws CameraUnavailableException {
        try {
            return manager.getCameraCharacteristics(cameraId);
        } catch (CameraAccessException | IllegalArgumentException e) {
            throw new CameraUnavailableException("Camera " + cameraId + " is unavailable", e);
        }
    }
}
