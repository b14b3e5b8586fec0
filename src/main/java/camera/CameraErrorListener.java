/*
 * Callbacks for the two camera-open failures reported by Camera2Source.openCameraDevice.
 */
package camera;

public interface CameraErrorListener {
    void onCameraAccess();

    void onNotSupportCamera2();

}
