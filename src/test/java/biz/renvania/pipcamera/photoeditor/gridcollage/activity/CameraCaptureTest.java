/*
 * Drives camera mode under Robolectric through CameraHost. Each test opens CameraActivity from
 * HomeActivity with a back camera "0" and a front camera "1", waits for the preview session, then
 * clicks the shutter and feeds the capture by hand. Session callbacks run on the camera's
 * background thread and their results reach the activity through the main looper, so every check
 * after a click polls with CameraHost.await instead of asserting at once. The JpegImage shadow
 * gives reader images a JPEG plane, so a shot saves a real file. The checks read which cell holds
 * the CameraMediaPart, the recorded list, the strategy's processing flag and whether the device
 * and its thread were released.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.hardware.camera2.CaptureRequest;
import android.os.HandlerThread;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.pipcamera.photoeditor.gridcollage.R;
import camera.Camera2Source;
import camera.CameraMediaPart;
import camera.ImageSaver;
import camera.PhotoCaptureMode;
import camera.VideoCaptureMode;

/** Camera mode from HomeActivity: the preview in the first cell, photo shots (slide and grid), a layout chosen while shooting, the camera's release and a video. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraHost.JpegImage.class)
public class CameraCaptureTest {

    /**
     * Returns the last child of the cell's space, or null when the space has no children; a space
     * with two children yields child 1.
     */
    private static Material cellContent(CameraActivity activity, int cell) {
        Material space = activity.layoutMaterial.getChild(cell);
        return space.getChildSize() == 0 ? null : space.getChild(space.getChildSize() - 1);
    }

    @Test
    public void previewOpensInTheFirstCell() throws InterruptedException {
        // Before any preview the first cell already holds the camera part.
        CameraActivity activity = CameraHost.openWithTwoCameras();
        assertTrue(cellContent(activity, 0).getMediaPart() instanceof CameraMediaPart);
        // startPreview names the camera texture so the preview thread can build its session, and
        // returns once captureSession and requestBuilder are both set.
        Camera2Source camera = CameraHost.startPreview(activity);
        // Of the two registered cameras, the back lens, id "0", is the one opened first.
        assertEquals("0", camera.cameraDevice.getId());
        assertFalse(camera.useFilterPipeline);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_layout).getVisibility());
    }

    @Test
    public void slideShotIsCollectedAndDonePutsItIn() throws InterruptedException {
        CameraActivity activity = CameraHost.openWithTwoCameras();
        Camera2Source camera = CameraHost.startPreview(activity);
        // Kept so the later await can tell that the capture's builder was replaced by a new
        // preview builder.
        CaptureRequest.Builder preview = camera.requestBuilder;

        activity.findViewById(R.id.camera_button).performClick();
        // deliverPicture waits for the photo mode's reader and session, drains the camera thread,
        // posts one frame into the reader and reports the capture completed.
        CameraHost.deliverPicture(camera);
        CameraHost.await(() -> activity.recordedList.size() == 1
                && activity.recordDoneButton.getVisibility() == View.VISIBLE);
        // Shots are saved as pic_<digits>.jpg.
        assertTrue(activity.recordedList.get(0).matches(".*/pic_\\d+\\.jpg"));
        // after the shot the camera is back on a plain preview session
        CameraHost.await(() -> !camera.useFilterPipeline && camera.requestBuilder != preview);
        // Done is clicked only once the strategy's processing flag is clear, so no capture is
        // under way.
        CameraHost.await(() -> !activity.cameraStrategy.processing);

        activity.recordDoneButton.performClick();
        CameraHost.await(() -> activity.cameraLayout.getVisibility() == View.GONE);
        // A null cameraUse shows the camera was released on leaving camera mode.
        assertNull(activity.cameraUse);
        // The collected path becomes the media of the first cell.
        assertEquals(activity.recordedList.get(0), cellContent(activity, 0).getMediaPart().getMediaPath().getPath());
    }

    @Test
    public void aShotWithNoPictureIsNotCollected() throws InterruptedException {
        CameraActivity activity = CameraHost.openWithTwoCameras();
        Camera2Source camera = CameraHost.startPreview(activity);
        activity.findViewById(R.id.camera_button).performClick();
        CameraHost.await(() -> camera.captureHelper instanceof PhotoCaptureMode && camera.captureHelper.captureSession != null);
        // The session callbacks queued on the camera thread must have run before the saver is
        // called by hand.
        CameraHost.drainCameraThread(camera);
        PhotoCaptureMode mode = (PhotoCaptureMode) camera.captureHelper;
        // the reader calls its listener while it holds no picture
        new ImageSaver(mode, new File(mode.filePath)).onImageAvailable(mode.imageReader);
        // An empty reader still has to end processing while adding nothing to the recorded list.
        CameraHost.await(() -> !activity.cameraStrategy.processing);
        assertTrue(activity.recordedList.isEmpty());
    }

    @Test
    public void gridShotsFillTheCellsOneByOne() throws InterruptedException {
        CameraActivity activity = CameraHost.openWithTwoCameras();
        // a four-cell layout (template 5) chosen before shooting
        activity.iniOlineTemplate(5);
        // The strategy is rebuilt for the four-cell layout and the camera part put into cell 0;
        // the assert checks this picks the grid strategy.
        activity.setupCameraStrategy();
        activity.moveCameraPart(0);
        assertTrue(activity.cameraStrategy instanceof CameraActivity.PicGridStrategy);
        Camera2Source camera = CameraHost.startPreview(activity);
        // Held here because the camera drops its thread after the last shot.
        HandlerThread thread = camera.backgroundThread;

        for (int shot = 1; shot <= 4; shot++) {
            activity.findViewById(R.id.camera_button).performClick();
            CaptureRequest.Builder still = CameraHost.deliverPicture(camera);
            // Copy of the loop counter for the lambda; after shot 2 the await expects two input
            // materials.
            final int taken = shot;
            CameraHost.await(() -> activity.inputMaterials.size() == taken);
            // after the last shot the camera leaves for the editor instead
            if (shot < 4) {
                // Waits for a preview builder other than the still one, then checks the camera
                // part has moved on: shot 1 puts it into cell 1, shot 3 into cell 3.
                CameraHost.backOnPreview(camera, still);
                assertTrue(cellContent(activity, shot).getMediaPart() instanceof CameraMediaPart);
            }
        }
        CameraHost.await(() -> activity.cameraLayout.getVisibility() == View.GONE);
        assertNull(activity.cameraUse);
        // the last shot closed the device and ended its thread
        CameraHost.await(() -> camera.cameraDevice == null && !thread.isAlive());
        // Each of the four cells ends up holding a saved picture.
        for (int cell = 0; cell < 4; cell++) {
            assertTrue(cellContent(activity, cell).getMediaPart().getMediaPath().getPath().matches(".*/pic_\\d+\\.jpg"));
        }
    }

    @Test
    public void gridChosenWhileTheCameraRunsTakesItIntoTheFirstCell() throws InterruptedException {
        CameraActivity activity = CameraHost.openWithTwoCameras();
        Camera2Source camera = CameraHost.startPreview(activity);
        // the grid tab's four-cell template (position 7) chosen while the preview runs
        LayoutEditorGridTest.clickItem(LayoutEditorGridTest.openTab(activity, R.id.grid), 7);
        // The template change reaches the activity through the main looper, so both the four cells
        // and the grid strategy are polled for.
        CameraHost.await(() -> activity.layoutMaterial.getChildSize() == 4
                && activity.cameraStrategy instanceof CameraActivity.PicGridStrategy);
        assertTrue(cellContent(activity, 0).getMediaPart() instanceof CameraMediaPart);

        // the preview went on: the shot fills the first cell and the camera moves on to the second
        activity.findViewById(R.id.camera_button).performClick();
        CaptureRequest.Builder still = CameraHost.deliverPicture(camera);
        CameraHost.await(() -> activity.inputMaterials.size() == 1);
        // Once the preview is back, the camera part sits in cell 1.
        CameraHost.backOnPreview(camera, still);
        assertTrue(cellContent(activity, 1).getMediaPart() instanceof CameraMediaPart);
    }

    @Test
    public void doneClosesTheCameraAndEndsItsThread() throws InterruptedException {
        CameraActivity activity = CameraHost.openWithTwoCameras();
        Camera2Source camera = CameraHost.startPreview(activity);
        // Taken before Done, which ends the thread.
        HandlerThread thread = camera.backgroundThread;
        activity.findViewById(R.id.camera_button).performClick();
        CameraHost.deliverPicture(camera);
        CameraHost.await(() -> activity.recordDoneButton.getVisibility() == View.VISIBLE && !activity.cameraStrategy.processing);

        activity.recordDoneButton.performClick();
        // Checked straight after the click with no wait: Done closes the device and stops the
        // thread before performClick returns.
        assertNull(camera.cameraDevice);
        assertFalse(thread.isAlive());
    }

    @Test
    public void videoRecordsWithItsTimer() throws InterruptedException {
        CameraActivity activity = CameraHost.openWithTwoCameras();
        Camera2Source camera = CameraHost.startPreview(activity);
        activity.findViewById(R.id.video).performClick();
        // Runs the work the video button posted so the capture type is set.
        ShadowLooper.idleMainLooper();
        assertEquals(CameraActivity.CaptureType.Video, activity.captureType);

        activity.findViewById(R.id.camera_button).performClick();
        // Recording has started once the video mode has a media recorder and the strategy is
        // processing.
        CameraHost.await(() -> camera.captureHelper instanceof VideoCaptureMode
                && ((VideoCaptureMode) camera.captureHelper).mediaRecorder != null && activity.cameraStrategy.processing);
        // The output path is read while recording, to check that it reaches the recorded list
        // after the stop.
        String file = ((VideoCaptureMode) camera.captureHelper).outputPath;
        CameraHost.await(() -> activity.videoRecordingTime.getVisibility() == View.VISIBLE
                && activity.videoRecordingTime.getText().length() > 0);
        // the timer lies under the shutter, not beneath it
        assertTrue(activity.videoRecordingTime.getTop() >= activity.cameraButton.getBottom());

        // A second shutter click stops recording and the file is collected.
        activity.findViewById(R.id.camera_button).performClick();
        CameraHost.await(() -> activity.recordedList.contains(file));
        // Videos are named <digits>.mp4.
        assertTrue(file.matches(".*/\\d+\\.mp4"));
    }

    @Test
    public void failedVideoStopsItsTimer() throws InterruptedException {
        CameraActivity activity = CameraHost.openWithTwoCameras();
        Camera2Source camera = CameraHost.startPreview(activity);
        activity.findViewById(R.id.video).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.camera_button).performClick();
        CameraHost.await(() -> activity.videoRecordingTime.getVisibility() == View.VISIBLE);
        // Recorder setup callbacks on the camera thread must finish before the failure is
        // reported.
        CameraHost.drainCameraThread(camera);

        // the recorder reports that nothing was recorded
        camera.captureListener.onCaptureFailed(VideoCaptureMode.DEFAULT_VALUE);
        // The failure must hide the timer and clear the processing flag.
        CameraHost.await(() -> activity.videoRecordingTime.getVisibility() == View.GONE
                && !activity.cameraStrategy.processing);
    }
}
