package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.pipcamera.photoeditor.gridcollage.R;
import biz.renvania.pipcamera.photoeditor.gridcollage.resource.MagazinePuzzleManage;
import camera.CaptureListener;

import java.util.ArrayList;

/**
 * Grid capture. Each photo fills the next empty slot. processing stays true from capture start
 * until completion or failure.
 */
class PicGridCaptureCallback implements CaptureListener {
    final CameraActivity.PicGridStrategy this$1;

    public PicGridCaptureCallback(CameraActivity.PicGridStrategy this$1) {
        this.this$1 = this$1;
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
        this.this$1.activity.playView.disableSkipRendering();
    }

    /**
     * Shows the menu again (0 is VISIBLE) and opens the editor. The follow-up step runs 100 ms
     * later.
     */
    private void completedToEdit() {
        this.this$1.activity.menuSelector.setVisibility(0);
        this.this$1.activity.toEditPhoto(true);
        this.this$1.activity.handler.postDelayed(new GridStrategyRunnable(this, 2), 100);
    }

    private void showCompletedIcon(String outPath) {
        this.this$1.activity.cameraButton.setImageResource(R.mipmap.ic_camera_shutter_pic);
        // 8 hides the progress (GONE). 0 shows the button (VISIBLE).
        this.this$1.activity.cameraProgress.setVisibility(8);
        this.this$1.activity.recordUdButton.setVisibility(0);
        this.this$1.setShotIcon(outPath);
    }

    private void captureStartRun() {
        this.this$1.runCaptureStart();
    }

    public void onCaptureStart() {
        this.this$1.processing = true;
        this.this$1.activity.handler.post(new GridStrategyRunnable(this, 0));
    }

    public void onCaptureCompleted(final String outPath) {
        this.this$1.processing = false;
        int imageNumber = MagazinePuzzleManage.getSingleManager(this.this$1.activity).getPuzzleRes(this.this$1.activity.projectX.getMagazineNumber()).getImageNumber();
        // Only layouts with more than one image are filled here. For a single-image layout this
        // only clears processing.
        if (imageNumber > 1) {
            // The slot is chosen by the inputMaterials count. With imageNumber 4 and 3 inputs,
            // index is 3 and nextIndex is 4, so this is the last shot.
            int index = this.this$1.activity.inputMaterials.size();
            Material material = this.this$1.activity.layoutMaterial.getChild(index);
            if (material instanceof SpaceMaterial) {
                ArrayList<String> imageList = new ArrayList<>();
                imageList.add(outPath);
                int nextIndex = index + 1;
                boolean isFinish = nextIndex == imageNumber;
                // On the last shot, skip rendering is enabled and the loader is built before
                // swapMedia so that it sees the inputs.
                if (isFinish) {
                    this.this$1.activity.playView.enableSkipRendering();
                    this.this$1.activity.templateLoader = new MagazineTemplateLoader(this.this$1.activity.getApplicationContext());
                    this.this$1.activity.templateLoader.setInputMaterials(this.this$1.activity.inputMaterials);
                }
                CameraActivity cameraActivity = this.this$1.activity;
                SpaceMaterial spaceMaterial = (SpaceMaterial) material;
                cameraActivity.swapMedia(spaceMaterial, imageList, isFinish);
                if (isFinish) {
                    // After the final shot the camera is closed, its thread ended and cameraUse
                    // nulled, so null checks elsewhere skip the camera from then on.
                    this.this$1.activity.cameraUse.closeCamera();
                    this.this$1.activity.cameraUse.stopBackgroundThread();
                    this.this$1.activity.cameraUse = null;
                    this.this$1.activity.handler.post(new GridStrategyRunnable(this, 1));
                } else {
                    // Otherwise the camera moves on to the next slot, and the completed icon is
                    // shown on the handler.
                    this.this$1.activity.moveCameraPart(nextIndex);
                    this.this$1.activity.handler.post(new MultiArgRunnable(1, this, outPath));
                }
            }
            // Sent even when the child at index is not a SpaceMaterial.
            this.this$1.activity.projectX.notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
        }
    }

    public void onCaptureFailed(int errorType) {
        this.this$1.processing = false;
    }
}
