/*
 * Animates the crop scale from 1.0 up to 1.15 over the duration, starting unscaled and with no
 * translation.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.materials.videoanims;

import android.animation.ObjectAnimator;

public class ZoomBigAnim extends AnimBuilder {

    @Override
    public void builder(CropAnimation cropAnimation) {
        super.builder(cropAnimation);
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(cropAnimation, "scaleCrop",
                new float[]{1.0f, 1.15f});
        setAnimaror(objectAnimatorX, cropAnimation);
        animators.add(objectAnimatorX);
    }
}
