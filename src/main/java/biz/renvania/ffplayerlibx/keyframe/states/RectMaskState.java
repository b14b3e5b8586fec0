/*
 * Holds the width, height and two axis scale factors of a rectangular mask at one keyframe. During
 * playback, onUpdateAnimTime writes into animState either these values or a_2.lerp results toward
 * a later RectMaskState. It uses the fraction of time elapsed between the two keyframe timestamps.
 * The default is 800 by 800 with both scales at 1. An instance from createPlaySate has zero width
 * and height but both scales at 1 from the field initializers.
 */
package biz.renvania.ffplayerlibx.keyframe.states;

import android.view.animation.Interpolator;

import androidx.activity.a_2;

import biz.renvania.ffplayerlibx.keyframe.KeyframeState;

public class RectMaskState extends KeyframeState {
    private static final long serialVersionUID = 1L;

    private float width;
    private float height;
    /**
     * Both scale fields start at 1 in every new instance, including those from createPlaySate,
     * before any setter runs.
     */
    private float scaleDx = 1;// X轴缩放系数
    private float scaleDy = 1;// Y轴缩放系数

    @Override
    public KeyframeState createDefaultSate() {
        RectMaskState rectMaskState = new RectMaskState();

        rectMaskState.width = 800;
        rectMaskState.height = 800;

        rectMaskState.scaleDx = 1;
        rectMaskState.scaleDy = 1;

        return rectMaskState;
    }

    @Override
    public KeyframeState createPlaySate() {
        RectMaskState state = new RectMaskState();
        return state;
    }

    @Override
    public Interpolator createInterpolator() {
        return null;
    }

    public float getHeight() {
        return height;
    }


    public float getScaleDx() {
        return scaleDx;
    }

    public float getScaleDy() {
        return scaleDy;
    }

    public float getWidth() {
        return width;
    }

    @Override
    public void onUpdateAnimTime(long timeStamp) {
        if (animState == null) {
            return;
        }

        RectMaskState rectMaskState = (RectMaskState) animState;
        if (toState instanceof RectMaskState && keyTimestamp < toState.getKeyTimestamp()) {
            RectMaskState endState = (RectMaskState) toState;
            // Fraction elapsed: keys at 0 and 1000 with timeStamp 250 give 0.25. It is not
            // clamped, and the strict check above rules out a zero divisor.
            float diff = (float) (timeStamp - keyTimestamp) / (endState.getKeyTimestamp() - keyTimestamp);

            // Arguments go in the order end value, own value, diff, own value, the same order the
            // other states use.
            rectMaskState.width = a_2.lerp(endState.width, width, diff, width);
            rectMaskState.height = a_2.lerp(endState.height, height, diff, height);
            rectMaskState.scaleDx = a_2.lerp(endState.scaleDx, scaleDx, diff, scaleDx);
            rectMaskState.scaleDy = a_2.lerp(endState.scaleDy, scaleDy, diff, scaleDy);

        } else {
            rectMaskState.width = width;
            rectMaskState.height = height;
            rectMaskState.scaleDx = scaleDx;
            rectMaskState.scaleDy = scaleDy;
        }

    }

    @Override
    public void onUpdateToState() {

    }

    public void setHeight(float maskHeight) {
        this.height = maskHeight;
    }

    public void setScaleDx(float scaleDx) {
        this.scaleDx = scaleDx;
    }

    public void setScaleDy(float scaleDy) {
        this.scaleDy = scaleDy;
    }

    public void setWidth(float maskWidth) {
        this.width = maskWidth;
    }

    @Override
    public KeyframeState clone() {
        RectMaskState cloneItem = new RectMaskState();

        cloneItem.width = width;
        cloneItem.height = height;
        cloneItem.scaleDx = scaleDx;
        cloneItem.scaleDy = scaleDy;

        // The copy keeps all four values and takes this keyframe's timestamp through iniState.
        cloneItem.iniState(keyTimestamp);
        return cloneItem;
    }

}
