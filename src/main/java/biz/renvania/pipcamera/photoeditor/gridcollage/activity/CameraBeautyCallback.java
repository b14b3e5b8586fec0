/*
 * Applies a seek bar's value as skin-smoothing strength to each skin-smooth material in the camera
 * activity's layout, then asks the project to render again. Each change queues a label update on
 * the text view's thread and walks the layout's two-level material tree in place, so the label,
 * the materials and the render request all follow the same drag.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import android.widget.SeekBar;

import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.materials.base.Material;
import camera.SkinSmoothMaterial;

class CameraBeautyCallback implements SeekBar.OnSeekBarChangeListener {
    final CameraActivity activity;

    public CameraBeautyCallback(CameraActivity activity) {
        this.activity = activity;
    }

    // Entry point used by the posted runnable
    public static void callSetBeautyText(CameraBeautyCallback listener, int progress) {
        listener.setBeautyText(progress);
    }

    private void setBeautyText(int progress) {
        this.activity.beautyText.setText("" + progress);
    }

    /**
     * Runs on every progress change, whether it comes from touch or from code, because progressby
     * is never checked.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean progressby) {
        this.activity.beautyText.post(new IndexedTaskRunnable(this, progress, 0));
        // Walks each layout child and then each material inside it. Only SkinSmoothMaterial
        // entries change, so a layout without one still gets a render request.
        for (int i = 0; i < this.activity.layoutMaterial.getChildSize(); i++) {
            Material child = this.activity.layoutMaterial.getChild(i);
            for (int j = 0; j < child.getMaterialSize(); j++) {
                Material media = child.getMaterial(j);
                if (media instanceof SkinSmoothMaterial) {
                    ((SkinSmoothMaterial) media).setSkinSmoothStrength(progress);
                }
            }
        }
        // Requested once, after all strengths are set, so a single render covers the whole pass.
        this.activity.projectX.notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
