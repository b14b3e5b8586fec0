/*
 * Animates the crop scale from 1.0 to 0.85 over the duration with no translation, so the first
 * frame starts unscaled.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.materials.videoanims;

import android.animation.ObjectAnimator;

public class OutMinAnim extends AnimBuilder {

    @Override
    public void builder(CropAnimation cropAnimation) {
        super.builder(cropAnimation);

        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(cropAnimation, "scaleCrop",
                new float[]{1.0f, 0.85f});
        setAnimaror(objectAnimatorX, cropAnimation);
        animators.add(objectAnimatorX);
    }

}
