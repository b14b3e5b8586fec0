/*
 * Receives capture start, completion with the output path, and failure codes.
 */
package camera;

public interface CaptureListener {

    void onCaptureStart();

    void onCaptureCompleted(String outPath);

    void onCaptureFailed(int errorType);

}
