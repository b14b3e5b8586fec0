/*
 * Handles the camera's picture capture events for a grid layout, filling one collage cell per
 * shot. Each finished shot is swapped into the cell whose index equals the number of input
 * materials. Before the last cell the camera moves to the next cell; after it, the camera is
 * released and a template loader is prepared. The strategy's processing flag marks a capture as in
 * progress from start until completion or failure. UI work is posted to the activity handler as
 * GridStrategyRunnable or MultiArgRunnable steps, which reach the private methods through the
 * static call methods.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import android.view.View;

import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.pipcamera.photoeditor.gridcollage.R;
import biz.renvania.pipcamera.photoeditor.gridcollage.resource.MagazinePuzzleManage;
import camera.CaptureListener;

import java.util.ArrayList;

class PicGridCaptureCallback implements CaptureListener {
    final CameraActivity.PicGridStrategy gridStrategy;

    public PicGridCaptureCallback(CameraActivity.PicGridStrategy gridStrategy) {
        this.gridStrategy = gridStrategy;
    }

    // Entry points used by the posted runnables
    public static void callShowCompletedIcon(PicGridCaptureCallback listener, String outPath) {
        listener.showCompletedIcon(outPath);
    }

    public static void callDisableSkipPreview(PicGridCaptureCallback listener) {
        listener.disableSkipPreview();
    }

    public static void callCompletedToEdit(PicGridCaptureCallback listener) {
        listener.completedToEdit();
    }

    public static void callCaptureStartRun(PicGridCaptureCallback listener) {
        listener.captureStartRun();
    }

    private void disableSkipPreview() {
        this.gridStrategy.activity.playView.disableSkipRendering();
    }

    /**
     * Shows the menu again and opens the editor. The follow-up step runs 100 ms
     * later.
     */
    private void completedToEdit() {
        this.gridStrategy.activity.menuSelector.setVisibility(View.VISIBLE);
        this.gridStrategy.activity.toEditPhoto(true);
        this.gridStrategy.activity.handler.postDelayed(new GridStrategyRunnable(this, 2), 100);
    }

    private void showCompletedIcon(String outPath) {
        // Restores the picture shutter icon, hides the progress view and shows recordUdButton
        // before setShotIcon receives the saved path.
        this.gridStrategy.activity.cameraButton.setImageResource(R.mipmap.ic_camera_shutter_pic);
        this.gridStrategy.activity.cameraProgress.setVisibility(View.GONE);
        this.gridStrategy.activity.recordUdButton.setVisibility(View.VISIBLE);
        this.gridStrategy.setShotIcon(outPath);
    }

    private void captureStartRun() {
        this.gridStrategy.runCaptureStart();
    }

    public void onCaptureStart() {
        // Set before the start step is posted, so it is already true when that step runs.
        this.gridStrategy.processing = true;
        this.gridStrategy.activity.handler.post(new GridStrategyRunnable(this, 0));
    }

    public void onCaptureCompleted(final String outPath) {
        this.gridStrategy.processing = false;
        // The image count comes from the puzzle for the current layout number. For single-image
        // layouts nothing else happens apart from clearing processing.
        int imageNumber = MagazinePuzzleManage.getSingleManager(this.gridStrategy.activity).getPuzzleRes(this.gridStrategy.activity.projectX.getMagazineNumber()).getImageNumber();
        if (imageNumber > 1) {
            // index is the cell this shot fills: with two cells already filled, the shot goes into
            // child 2.
            int index = this.gridStrategy.activity.inputMaterials.size();
            Material material = this.gridStrategy.activity.layoutMaterial.getChild(index);
            if (material instanceof SpaceMaterial) {
                ArrayList<String> imageList = new ArrayList<>();
                imageList.add(outPath);
                int nextIndex = index + 1;
                // With imageNumber 4 and three inputs, index is 3 and nextIndex is 4, so isFinish
                // is true. With one input, nextIndex is 2 and the camera moves on.
                boolean isFinish = nextIndex == imageNumber;
                if (isFinish) {
                    // Rendering is skipped, and a new template loader receives inputMaterials
                    // before swapMedia runs with isFinish true.
                    this.gridStrategy.activity.playView.enableSkipRendering();
                    this.gridStrategy.activity.templateLoader = new MagazineTemplateLoader(this.gridStrategy.activity.getApplicationContext());
                    this.gridStrategy.activity.templateLoader.setInputMaterials(this.gridStrategy.activity.inputMaterials);
                }
                CameraActivity cameraActivity = this.gridStrategy.activity;
                SpaceMaterial spaceMaterial = (SpaceMaterial) material;
                cameraActivity.swapMedia(spaceMaterial, imageList, isFinish);
                if (isFinish) {
                    // After the final shot the camera is closed, its thread ended and cameraUse
                    // nulled, so null checks elsewhere skip the camera from then on.
                    this.gridStrategy.activity.cameraUse.closeCamera();
                    this.gridStrategy.activity.cameraUse.stopBackgroundThread();
                    this.gridStrategy.activity.cameraUse = null;
                    this.gridStrategy.activity.handler.post(new GridStrategyRunnable(this, 1));
                } else {
                    // The camera moves to the next cell before the per-shot UI step is posted with
                    // the saved path.
                    this.gridStrategy.activity.moveCameraPart(nextIndex);
                    this.gridStrategy.activity.handler.post(new MultiArgRunnable(1, this, outPath));
                }
            }
            // Raised for every multi-image shot, even when the child at index is not a
            // SpaceMaterial.
            this.gridStrategy.activity.projectX.notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
        }
    }

    /**
     * A failed capture only clears processing; no cell, camera or UI state changes here.
     */
    public void onCaptureFailed(int errorType) {
        this.gridStrategy.processing = false;
    }
}
