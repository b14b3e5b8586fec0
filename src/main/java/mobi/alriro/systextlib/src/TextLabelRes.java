/*
 * Holds the styling values for a text label (corner rounding, opacity, stroke width, dash flag and
 * skew angle) plus a path for a selected-state icon, on top of the common WBRes fields. Equality
 * and hashing use only rounding, stroke width, dash and skew, so two labels that differ only in
 * opacity, selected icon or WBRes fields count as equal.
 */
package mobi.alriro.systextlib.src;

import java.util.Objects;

import mobi.alriro.lib.resource.WBRes;

public class TextLabelRes extends WBRes {
    private int round;
    private int opacity;
    private int strokeWidth;
    private boolean isDash;
    private float skewAngle;
    private String selectedIconPath;

    /**
     * Defaults give a fully opaque label with no rounding, no stroke, no dash and no skew;
     * selectedIconPath stays null.
     */
    public TextLabelRes(){
        round = 0;
        opacity = 255;
        strokeWidth = 0;
        isDash = false;
        skewAngle = 0f;
    }

    /**
     * Parameter order is opacity first, then round, which differs from the field order; swapping
     * the first two int arguments compiles without error.
     */
    public TextLabelRes(int opacity, int round, int strokeWidth,
                        boolean isDash, float skewAngle) {
        this.round = round;
        this.opacity = opacity;
        this.strokeWidth = strokeWidth;
        this.isDash = isDash;
        this.skewAngle = skewAngle;
    }

    /**
     * Comparing skewAngle by floatToIntBits makes NaN equal to NaN and keeps 0.0f and -0.0f
     * distinct, matching how Float.hashCode treats them.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TextLabelRes textLabelRes = (TextLabelRes) o;
        return round == textLabelRes.round
                && strokeWidth == textLabelRes.strokeWidth
                && isDash == textLabelRes.isDash
                && Float.floatToIntBits(textLabelRes.skewAngle) == Float.floatToIntBits(skewAngle);
    }

    public int getOpacity() {
        return opacity;
    }

    public int getRound() {
        return round;
    }

    public String getSelectedIconPath() {
        return selectedIconPath;
    }

    public float getSkewAngle() {
        return skewAngle;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Hashes the same four fields that equals compares, so equal labels always share a hash code;
     * skewAngle is boxed to Float, whose hash also uses floatToIntBits.
     */
    public int hashCode() {
        return Objects.hash(round, strokeWidth, isDash, skewAngle);
    }

    public boolean isDash() {
        return isDash;
    }

    public void setDash(boolean dash) {
        isDash = dash;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public void setRound(int round) {
        this.round = round;
    }

    public void setSelectedIconPath(String selectedIconPath) {
        this.selectedIconPath = selectedIconPath;
    }

    public void setSkewAngle(float skewAngle) {
        this.skewAngle = skewAngle;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

}
