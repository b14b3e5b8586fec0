/*
 * Sets no translation and scale 1.0, and adds no animators, so seeking never changes the crop.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.materials.videoanims;

public class NoAnim extends AnimBuilder {

    @Override
    public void builder(CropAnimation cropAnimation) {
        super.builder(cropAnimation);
        cropAnimation.setTranslateXCrop(0);
        cropAnimation.setTranslateYCrop(0);
        cropAnimation.setScaleCrop(1.0f);
    }
}
