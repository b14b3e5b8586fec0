package mobi.alriro.systextlib;

import android.text.TextUtils;

import java.util.Objects;

import biz.renvania.ffplayerlibx.mementos.materials.TextMaterialMeo;

/**
 * Compares two text snapshots, to tell whether the user changed a text while the editor was open.
 */
public class MeoEqualUtil {

    /**
     * True when both are null, or when every text setting (content, size, font, colours, shadow,
     * spacing, alignment, curve, background, border, styles and animation) is the same. Times and
     * ids are not compared, so a text that was only moved counts as unchanged.
     */
    public static boolean isEquals(TextMaterialMeo a, TextMaterialMeo b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return TextUtils.equals(a.getCharSequence(), b.getCharSequence())
                && a.getCanvasWidth() == b.getCanvasWidth()
                && a.getTextSize() == b.getTextSize()
                && Objects.equals(a.getFontName(), b.getFontName())
                && a.getTextAlpha() == b.getTextAlpha()
                && a.getTextColor() == b.getTextColor()
                && a.getShadowColor() == b.getShadowColor()
                && a.getDxShadow() == b.getDxShadow()
                && a.getDyShadow() == b.getDyShadow()
                && a.getRadiusShadow() == b.getRadiusShadow()
                && a.getShadowAlign() == b.getShadowAlign()
                && a.getHorTextGravity() == b.getHorTextGravity()
                && a.getVerTextGravity() == b.getVerTextGravity()
                && a.getAlign() == b.getAlign()
                && a.getTextSpaceOffset() == b.getTextSpaceOffset()
                && a.getLineSpaceOffset() == b.getLineSpaceOffset()
                && a.getLetterSpacing() == b.getLetterSpacing()
                && a.getCurveValue() == b.getCurveValue()
                && a.getOffsetX() == b.getOffsetX()
                && a.getOffsetY() == b.getOffsetY()
                && a.getBgColor() == b.getBgColor()
                && a.getBgAlpha() == b.getBgAlpha()
                && a.getBgRound() == b.getBgRound()
                && a.getBgStrokeWidth() == b.getBgStrokeWidth()
                && a.isBgDash() == b.isBgDash()
                && a.getSkew() == b.getSkew()
                && a.getBorderAlpha() == b.getBorderAlpha()
                && a.getBorderWidth() == b.getBorderWidth()
                && a.getBorderColor() == b.getBorderColor()
                && a.isFlip() == b.isFlip()
                && a.isMirror() == b.isMirror()
                && a.isBold() == b.isBold()
                && a.isDashedLine() == b.isDashedLine()
                && a.isUnderLine() == b.isUnderLine()
                && a.isIncline() == b.isIncline()
                && a.getIsUseBackground() == b.getIsUseBackground()
                && a.getAnimTextType() == b.getAnimTextType();
    }
}
