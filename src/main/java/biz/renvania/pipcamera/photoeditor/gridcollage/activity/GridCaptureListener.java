/*
 * Handles grid-mode video capture by filling the collage's slots one recording at a time.
 * onCaptureStart marks the strategy busy and posts startRecordingTimer, which takes a
 * HandlerThread from the strategy and starts GridTimerRunnable on its looper. The handlerThread
 * field is shared with that timer, so completion and failure end the ticking by nulling it. Each
 * completed recording goes into the next empty slot. After the last slot, the listener switches to
 * a MagazineTemplateLoader, releases the camera and opens editing. UI work is posted to the
 * activity's handler.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;

import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.pipcamera.photoeditor.gridcollage.R;
import biz.renvania.pipcamera.photoeditor.gridcollage.resource.MagazinePuzzleManage;

import camera.CaptureListener;

import java.util.ArrayList;

class GridCaptureListener implements CaptureListener {
    final CameraActivity.VideoGridStrategy gridStrategy;
    HandlerThread handlerThread;

    public GridCaptureListener(CameraActivity.VideoGridStrategy strategy) {
        this.gridStrategy = strategy;
    }

    @Override
    public void onCaptureStart() {
        // Set before the timer is posted, so the strategy reads as busy from the first callback.
        gridStrategy.processing = true;
        gridStrategy.activity.handler.post(() -> startRecordingTimer());
    }

    @Override
    public void onCaptureCompleted(String outPath) {
        gridStrategy.processing = false;
        handlerThread = null;
        // Only templates with more than one image are handled; for a single image just the flags
        // above change.
        int imageNumber = MagazinePuzzleManage.getSingleManager(gridStrategy.activity)
                .getPuzzleRes(gridStrategy.activity.projectX.getMagazineNumber()).getImageNumber();
        if (imageNumber > 1) {
            // The slot to fill is the one after the existing inputs. With 2 inputs and imageNumber
            // 4, child 2 is filled, i is 3 and the camera moves to part 3; with 3 inputs, i equals
            // 4 and this is the last slot.
            int index = gridStrategy.activity.inputMaterials.size();
            Material child = gridStrategy.activity.layoutMaterial.getChild(index);
            if (child instanceof SpaceMaterial) {
                SpaceMaterial spaceMaterial = (SpaceMaterial) child;
                ArrayList imageList = new ArrayList();
                imageList.add(outPath);
                int i = index + 1;
                boolean isLastSlot = i == imageNumber;
                if (i == imageNumber) {
                    // On the last slot, skip rendering is enabled and the loader is replaced
                    // before swapMedia runs; skipping is turned off again 100 ms after editing is
                    // shown.
                    gridStrategy.activity.playView.enableSkipRendering();
                    gridStrategy.activity.templateLoader = new MagazineTemplateLoader(gridStrategy.activity.getApplicationContext());
                    gridStrategy.activity.templateLoader.setInputMaterials(gridStrategy.activity.inputMaterials);
                }
                gridStrategy.activity.swapMedia(spaceMaterial, imageList, isLastSlot);
                if (i == imageNumber) {
                    // The camera is closed, its thread ended and cleared only once every slot is
                    // filled. Otherwise it moves on to slot i.
                    gridStrategy.activity.cameraUse.closeCamera();
                    gridStrategy.activity.cameraUse.stopBackgroundThread();
                    gridStrategy.activity.cameraUse = null;
                    gridStrategy.activity.handler.post(() -> showEditAfterCapture());
                } else {
                    gridStrategy.activity.moveCameraPart(i);
                    gridStrategy.activity.handler.post(() -> updateShotIcon(outPath));
                }
            }
            // Sent whenever imageNumber exceeds 1, even when the child is not a SpaceMaterial.
            gridStrategy.activity.projectX.notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
        }
    }

    @Override
    public void onCaptureFailed(int arg0) {
        gridStrategy.processing = false;
        // Clearing this stops GridTimerRunnable from rescheduling itself.
        handlerThread = null;
        // A null path resets the controls but leaves the shot icon as it was.
        gridStrategy.activity.handler.post(() -> updateShotIcon(null));
    }

    // Entry points used by the posted runnables
    static void startRecordingTimer(GridCaptureListener listener) {
        listener.startRecordingTimer();
    }

    static void showEditAfterCapture(GridCaptureListener listener) {
        listener.showEditAfterCapture();
    }

    static void disablePlayViewSkip(GridCaptureListener listener) {
        listener.disablePlayViewSkip();
    }

    static void updateShotIcon(GridCaptureListener listener, String path) {
        listener.updateShotIcon(path);
    }

    private void showEditAfterCapture() {
        gridStrategy.activity.menuSelector.setVisibility(View.VISIBLE);
        gridStrategy.activity.toEditPhoto(true);
        gridStrategy.activity.handler.postDelayed(() -> disablePlayViewSkip(), 100);
    }

    private void disablePlayViewSkip() {
        gridStrategy.activity.playView.disableSkipRendering();
    }

    private void startRecordingTimer() {
        // The thread must come back with a looper, since the timer handler is bound to it; the
        // first tick runs 30 ms later.
        handlerThread = gridStrategy.runCaptureStart();

        Handler timeHandler = new Handler(handlerThread.getLooper());
        long mStartRecordedTime = System.currentTimeMillis();
        timeHandler.postDelayed(new GridTimerRunnable(this, mStartRecordedTime, timeHandler), 30);
    }

    private void updateShotIcon(String outPath) {
        // Hides the elapsed-time text, restores the video shutter image and shows the back, switch
        // and record controls.
        gridStrategy.activity.videoRecordingTime.setVisibility(View.GONE);
        gridStrategy.activity.cameraButton.setImageResource(R.mipmap.ic_camera_shutter_video);
        gridStrategy.activity.backButton.setVisibility(View.VISIBLE);
        gridStrategy.activity.switchCameraButton.setVisibility(View.VISIBLE);
        gridStrategy.activity.recordUdButton.setVisibility(View.VISIBLE);
        if (outPath != null) {
            gridStrategy.setShotIcon(outPath);
        }
    }
}
