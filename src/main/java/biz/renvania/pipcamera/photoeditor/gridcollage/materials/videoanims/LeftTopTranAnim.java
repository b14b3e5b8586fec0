/*
 * Diagonal pan at a fixed crop scale of 0.85, animating X and Y translation together over the
 * whole duration. For sources rotated 90 or 270 the X direction is reversed, because the rotated
 * source swaps its axes.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.materials.videoanims;

import android.animation.ObjectAnimator;

public class LeftTopTranAnim extends AnimBuilder {

    @Override
    public void builder(CropAnimation cropAnimation) {
        super.builder(cropAnimation);
        cropAnimation.setScaleCrop(0.85f);
        float start = -0.07499999f;
        float end = 0.07499999f;
        // Only exactly 90 or 270 flips the direction; 0, 180 or any other value keeps the default.
        if (this.cropAnimation.getSourceRotate() == 90 || this.cropAnimation.getSourceRotate() == 270) {
            start = 0.07499999f;
            end = -0.07499999f;
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(cropAnimation, "translateXCrop",
                new float[]{start, end});
        setAnimaror(objectAnimator, cropAnimation);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(cropAnimation, "translateYCrop",
                new float[]{0.07499999f, -0.07499999f});
        setAnimaror(objectAnimator2, cropAnimation);
        animators.add(objectAnimator);
        animators.add(objectAnimator2);
    }

}
