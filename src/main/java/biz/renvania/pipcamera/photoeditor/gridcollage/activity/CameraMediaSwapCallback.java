/*
 * Handles the done action that ends shooting, places the recorded media in the collage and opens
 * the editor. onClick shuts the camera down and hands step 0 to the dispose task. swapSpaceMedia
 * fills the layout's first space with recordedList, announces the changes and posts step 2 to the
 * handler. toEditPhotoAndDelay opens the editor and schedules step 1 100 ms later.
 * disableSkipRendering turns preview rendering back on.
 */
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
    final CameraActivity activity;

    public CameraMediaSwapCallback(CameraActivity activity) {
        this.activity = activity;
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
        this.activity.playView.disableSkipRendering();
    }

    private void toEditPhotoAndDelay() {
        this.activity.toEditPhoto(true);
        // The editor is opened first; step 1 follows 100 ms later on the same handler.
        this.activity.handler.postDelayed(new CameraStepRunnable(this, 1), 100);
    }

    private void swapSpaceMedia() {
        Material material = this.activity.layoutMaterial.getChild(0);
        // Nothing happens, not even posting step 2, unless the first layout child is a
        // SpaceMaterial.
        if (material instanceof SpaceMaterial) {
            // Rendering is skipped while the layout is rebuilt. disableSkipRendering is the
            // matching call that turns it back on.
            this.activity.playView.enableSkipRendering();
            // A fresh template loader receives the current inputMaterials before swapMedia runs
            // with its last argument set to true.
            this.activity.templateLoader = new MagazineTemplateLoader(this.activity.getApplicationContext());
            this.activity.templateLoader.setInputMaterials(this.activity.inputMaterials);
            this.activity.swapMedia((SpaceMaterial) material, this.activity.recordedList, true);
            if (this.activity.layoutMaterial != null) {
                this.activity.layoutMaterial.notifyUpdateChildCount();
            }
            if (this.activity.projectX != null) {
                this.activity.projectX.notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
            }
            this.activity.handler.post(new CameraStepRunnable(this, 2));
        }
    }

    public void onClick(View v) {
        if (this.activity.cameraUse != null) {
            this.activity.cameraUse.closeCamera();
            this.activity.cameraUse.stopBackgroundThread();
        }
        this.activity.cameraUse = null;
        this.activity.disposeTask.execute(new CameraStepRunnable(this, 0));
    }
}
