/*
 * Base of the crop animations. The factory maps a VideoAnimBuilderType to a subclass, and builder
 * stores the CropAnimation. Each subclass adds ValueAnimators that drive that CropAnimation's
 * properties. setCurrentPlayTime seeks every animator to the given time and then calls update,
 * which writes the crop matrix. The animators are scrubbed by hand instead of started, so the crop
 * always matches the play position, including when seeking backwards.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.materials.videoanims;

import android.animation.ValueAnimator;

import androidx.fragment.app.AnimatorHelpers;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.mementos.VideoAnimBuilderType;

public abstract class AnimBuilder {

    /**
     * Returns null for any type without a case, including NONE; updateCropAnim excludes NONE and
     * null before calling this.
     */
    public static AnimBuilder CreateAnimBuilderByType(VideoAnimBuilderType type) {
        AnimBuilder animBuilder = null;
        switch (type) {
            case LEFT:
                animBuilder = new LeftTranAnim();
                break;
            case RIGHT:
                animBuilder = new RightTranAnim();
                break;
            case LEFT_TOP:
                animBuilder = new LeftTopTranAnim();
                break;
            case RIGHT_BOTTOM:
                animBuilder = new RightBottomTranAnim();
                break;
            case ZOOM_BIG:
                animBuilder = new ZoomBigAnim();
                break;
            case ZOOM_MIN:
                animBuilder = new ZoomMinAnim();
                break;
            case OUT_MIN:
                animBuilder = new OutMinAnim();
                break;
            default:

                break;
        }

        return animBuilder;
    }

    protected CropAnimation cropAnimation;

    /**
     * Filled by subclass builder calls; each animator drives a different CropAnimation property.
     */
    protected List<ValueAnimator> animators = new ArrayList<>();

    public void builder(CropAnimation cropAnimation) {
        this.cropAnimation = cropAnimation;
    }

    /**
     * Takes the duration from the crop animation; zero or negative leaves the animator's own
     * duration unchanged.
     */
    public void setAnimaror(ValueAnimator animator, CropAnimation cropAnimation) {
        double duration = cropAnimation.getDuration();
        if (duration > 0) {
            AnimatorHelpers.setDurationAndRepeatMode(animator, (long) duration, 0);
        }
    }

    /**
     * Synchronized so that the seeks and the matrix update run together, without another call on
     * this builder interleaving.
     */
    public synchronized void setCurrentPlayTime(long playTime) {
        if (animators != null) {
            try {
                for (ValueAnimator anim : animators) {
                    // Animators whose start delay has not yet been reached are left as they are:
                    // with delay 500, time 300 is skipped and time 800 seeks to 300. None of the
                    // subclasses shown sets a delay.
                    if (playTime >= anim.getStartDelay()) {
                        anim.setCurrentPlayTime(playTime - anim.getStartDelay());
                    }

                }
            } catch (Exception e) {
                // A failure while seeking is only logged, and update still writes the matrix from
                // the current property values.
                e.printStackTrace();
            }

            if (cropAnimation != null) {
                cropAnimation.update();
            }
        }
    }
}
