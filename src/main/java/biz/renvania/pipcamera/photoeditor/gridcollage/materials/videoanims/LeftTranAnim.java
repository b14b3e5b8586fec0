/*
 * Single-axis pan at a fixed crop scale of 0.85. For sources rotated 90 or 270 it animates Y
 * translation and holds X at a fixed offset. Otherwise it animates X and holds Y, because the
 * rotation swaps which texture axis appears horizontal.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.materials.videoanims;

import android.animation.ObjectAnimator;

public class LeftTranAnim extends AnimBuilder {

    @Override
    public void builder(CropAnimation cropAnimation) {
        super.builder(cropAnimation);
        cropAnimation.setScaleCrop(0.85f);
        if (this.cropAnimation.getSourceRotate() == 90 || this.cropAnimation.getSourceRotate() == 270) {
            // Fixed offset on the axis that is not animated.
            cropAnimation.setTranslateXCrop(-0.07499999f);
            ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(cropAnimation, "translateYCrop",
                    new float[]{-0.07499999f, 0.07499999f});
            setAnimaror(objectAnimatorX, cropAnimation);
            animators.add(objectAnimatorX);
        } else {
            cropAnimation.setTranslateYCrop(-0.07499999f);
            // X runs from positive to negative, the opposite of RightTranAnim's non-rotated case.
            ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(cropAnimation, "translateXCrop",
                    new float[]{0.07499999f, -0.07499999f});
            setAnimaror(objectAnimatorY, cropAnimation);
            animators.add(objectAnimatorY);
        }

    }

}
