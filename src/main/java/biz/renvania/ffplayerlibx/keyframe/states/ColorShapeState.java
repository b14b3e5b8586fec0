/*
 * Animates a shape's border colour, width and corner rounding between keyframes. onUpdateAnimTime
 * computes the fraction of time elapsed toward toState and writes the blended values into
 * animState. The colour is blended channel by channel through colorShade, and the two integer
 * sizes are blended linearly. The default is a white border ten units wide with no rounding. clone
 * copies the three values and then passes the keyframe timestamp to iniState.
 */
package biz.renvania.ffplayerlibx.keyframe.states;

import android.graphics.Color;
import android.view.animation.Interpolator;

import biz.renvania.ffplayerlibx.keyframe.KeyframeState;

public class ColorShapeState extends KeyframeState {
    private static final long serialVersionUID = 1L;

    private int borderColor;// 描边颜色
    private int borderWidth;// 描边宽度
    private int borderRound;// 描边圆角

    /**
     * Splits both colours into alpha, red, green and blue and blends each channel on its own, so
     * every channel moves independently toward its target. For example, red going from 0 to 255 at
     * diff 0.5 gives 127.5, which is truncated to 127.
     */
    private int colorShade(int fromColor, int toColor, float diff) {
        int fromR = Color.red(fromColor);
        int fromG = Color.green(fromColor);
        int fromB = Color.blue(fromColor);
        int fromA = Color.alpha(fromColor);

        int toR = Color.red(toColor);
        int toG = Color.green(toColor);
        int toB = Color.blue(toColor);
        int toA = Color.alpha(toColor);

        int deltaR = (int) ((toR - fromR) * diff + fromR);
        int deltaG = (int) ((toG - fromG) * diff + fromG);
        int deltaB = (int) ((toB - fromB) * diff + fromB);
        int deltaA = (int) ((toA - fromA) * diff + fromA);

        // Color.argb takes alpha first, then red, green and blue, matching the channels computed
        // above.
        return Color.argb(deltaA, deltaR, deltaG, deltaB);
    }

    @Override
    public KeyframeState createDefaultSate() {
        ColorShapeState renderState = new ColorShapeState();
        renderState.borderColor = Color.WHITE;
        renderState.borderRound = 0;
        renderState.borderWidth = 10;
        return renderState;
    }

    @Override
    public KeyframeState createPlaySate() {
        // All three values start at 0 here and are overwritten by onUpdateAnimTime when the
        // instance is the animState target.
        ColorShapeState colorShape = new ColorShapeState();
        return colorShape;
    }

    @Override
    public Interpolator createInterpolator() {
        return null;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderRound() {
        return borderRound;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    @Override
    public void onUpdateAnimTime(long timeStamp) {
        if (animState == null) {
            return;
        }

        ColorShapeState colorShape = (ColorShapeState) animState;

        // Requires a toState of the same type that is strictly later; the strict inequality keeps
        // the divisor positive.
        if (toState instanceof ColorShapeState && keyTimestamp < toState.getKeyTimestamp()) {
            ColorShapeState toColorShape = (ColorShapeState) toState;
            // This is the fraction of elapsed time: keys at 0 and 400 with timeStamp 100 give
            // 0.25. It is not clamped to the range 0 to 1.
            float diff = (float) (timeStamp - keyTimestamp) / (toColorShape.getKeyTimestamp() - keyTimestamp);

            colorShape.borderColor = colorShade(borderColor, toColorShape.borderColor,
                    diff);
            // A width going from 10 to 30 at diff 0.25 gives 15; the int cast truncates any
            // fraction.
            colorShape.borderWidth = (int) (borderWidth + (toColorShape.borderWidth - borderWidth) * diff);
            colorShape.borderRound = (int) (borderRound + (toColorShape.borderRound - borderRound) * diff);

        } else {

            colorShape.borderColor = borderColor;
            colorShape.borderWidth = borderWidth;
            colorShape.borderRound = borderRound;
        }

    }

    @Override
    public void onUpdateToState() {

    }

    /**
     * The value is stored as the border colour, whatever the parameter is called.
     */
    public void setBorderColor(int backgroundColor) {
        this.borderColor = backgroundColor;
    }

    public void setBorderRound(int round) {
        this.borderRound = round;
    }

    public void setBorderWidth(int range) {
        this.borderWidth = range;
    }

    @Override
    public KeyframeState clone() {
        ColorShapeState cloneItem = new ColorShapeState();

        cloneItem.borderColor = borderColor;
        cloneItem.borderRound = borderRound;
        cloneItem.borderWidth = borderWidth;

        cloneItem.iniState(keyTimestamp);
        return cloneItem;
    }
}
