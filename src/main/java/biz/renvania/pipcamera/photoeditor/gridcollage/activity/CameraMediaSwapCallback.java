package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import android.view.View;

import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;

/**
 * Done button. The camera is closed with its thread and cameraUse is cleared first, so handlers
 * that check it for null leave the camera alone. Step 0 then runs on disposeTask.
 */
class CameraMediaSwapCallback implements View.OnClickListener {
    final CameraActivity this$0;

    public CameraMediaSwapCallback(CameraActivity this$0) {
        this.this$0 = this$0;
    }

    // Entry points used by the posted runnables
    public static void callSwapSpaceMedia(CameraMediaSwapCallback clickListener) {
        clickListener.swapSpaceMedia();
    }

    public static void callDisableSkipRendering(CameraMediaSwapCallback clickListener) {
        clickListener.disableSkipRendering();
    }

    public static void callToEditPhotoAndDelay(CameraMediaSwapCallback clickListener) {
        clickListener.toEditPhotoAndDelay();
    }

    private void disableSkipRendering() {
        this.this$0.playView.disableSkipRendering();
    }

    private void toEditPhotoAndDelay() {
        this.this$0.toEditPhoto(true);
        // The follow-up step runs 100 ms after toEditPhoto.
        this.this$0.handler.postDelayed(new CameraStepRunnable(this, 1), 100);
    }

    private void swapSpaceMedia() {
        Material material = this.this$0.layoutMaterial.getChild(0);
        // Acts only when the first child is a SpaceMaterial. Otherwise nothing is swapped and skip
        // rendering is not enabled.
        if (material instanceof SpaceMaterial) {
            this.this$0.playView.enableSkipRendering();
            // A new loader is built on every pass and given the current inputMaterials before
            // swapMedia.
            this.this$0.templateLoader = new MagazineTemplateLoader(this.this$0.getApplicationContext());
            this.this$0.templateLoader.setInputMaterials(this.this$0.inputMaterials);
            this.this$0.swapMedia((SpaceMaterial) material, this.this$0.recordedList, true);
            if (this.this$0.layoutMaterial != null) {
                this.this$0.layoutMaterial.notifyUpdateChildCount();
            }
            if (this.this$0.projectX != null) {
                this.this$0.projectX.notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
            }
            // The step that follows the swap is posted to handler rather than run on this thread.
            this.this$0.handler.post(new CameraStepRunnable(this, 2));
        }
    }

    public void onClick(View v) {
        if (this.this$0.cameraUse != null) {
            this.this$0.cameraUse.closeCamera();
            this.this$0.cameraUse.stopBackgroundThread();
        }
        this.this$0.cameraUse = null;
        this.this$0.disposeTask.execute(new CameraStepRunnable(this, 0));
    }
}
