/*
 * Animates the crop scale from 0.85 up to 1.0 over the duration, so it ends unscaled and adds no
 * translation.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.materials.videoanims;

import android.animation.ObjectAnimator;

public class ZoomMinAnim extends AnimBuilder {

    @Override
    public void builder(CropAnimation cropAnimation) {
        super.builder(cropAnimation);
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(cropAnimation, "scaleCrop",
                new float[]{0.85f, 1.0f});
        setAnimaror(objectAnimatorX, cropAnimation);
        animators.add(objectAnimatorX);
    }

}
