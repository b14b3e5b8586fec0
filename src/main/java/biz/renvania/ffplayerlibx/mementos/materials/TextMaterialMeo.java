/*
 * Holds a snapshot of a text material's text, font, colours, shadow, spacing, background, border
 * and style flags. Every getter and setter only stores or returns its field, with no checks and no
 * conversion. instanceMaterialObject builds a new TextMaterial and copies none of these fields
 * onto it, so the restoring code must read them through the getters and apply them itself.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import mobi.alriro.animtext.mementos.AnimTextType;
import mobi.alriro.lib.instatextview.text.TextDrawer;

/**
 * 文字素材快照；adjustTextSize 与 isUseBackground 为 0 表示旧版本未设置
 */
public class TextMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    /**
     * Stored by reference: if a mutable CharSequence is changed after setCharSequence, the
     * snapshot sees the change.
     */
    private CharSequence charSequence;
    /**
     * canvasWidth is an int while width and height are floats; each getter returns its value
     * exactly as it was set.
     */
    private int canvasWidth;
    private float width;
    private float height;
    private float textSize;
    /**
     * The font is kept by name only, and a null name stays null through getFontName.
     */
    private String fontName;
    /**
     * Alpha, colour and shadow offset values are plain ints with no range check, so any value,
     * negative ones included, is read back unchanged.
     */
    private int textAlpha;
    private int textColor;
    private int shadowColor;
    private int dxShadow;
    private int dyShadow;
    private float radiusShadow;
    /**
     * Both TextDrawer enums, shadowAlign and align, start as null until their setters run, so code
     * reading the snapshot has to handle null.
     */
    private TextDrawer.SHADOWALIGN shadowAlign;
    /**
     * The two gravity ints are stored as given; nothing here checks them against any set of
     * gravity constants.
     */
    private int horTextGravity;
    private int verTextGravity;
    private TextDrawer.TEXTALIGN align;
    /**
     * The text and line space offsets are ints, but letterSpacing is a float; they are three
     * separate settings and none is derived from another.
     */
    private int textSpaceOffset;
    private int lineSpaceOffset;
    private float letterSpacing;
    private float curveValue;
    /**
     * Whole-number offsets; they default to 0 when the setters are never called.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Background settings: colour, alpha, corner rounding, stroke width and the dash flag are all
     * independent fields with Java defaults of 0 or false.
     */
    private int bgColor;
    private int bgAlpha;
    private int bgRound;
    private int bgStrokeWidth;
    private boolean bgDash;
    /**
     * Written by setBgSkew and read by getSkew, so the property name differs between the setter
     * and the getter.
     */
    private float skew;
    private int borderAlpha;
    private int borderWidth;
    /**
     * Starts at -1 rather than 0, so a snapshot that never calls setBorderColor reads -1 here,
     * while every other int field reads 0.
     */
    private int borderColor = -1;
    /**
     * The style flags default to false, so an unset snapshot has none of them on.
     */
    private boolean flip;
    private boolean mirror;
    private boolean bold;
    private boolean dashedLine;
    private boolean underLine;
    private boolean incline;
    private int adjustTextSize;
    private int isUseBackground;
    /**
     * The shape adjustments are floats that default to 0 when unset.
     */
    private float adjustShapeWidth;
    private float adjustShapeHeight;
    /**
     * Comes from the animated text library and stays null unless setAnimTextType is called.
     */
    private AnimTextType animTextType;

    public TextMaterialMeo() {
    }

    public CharSequence getCharSequence() {
        return charSequence;
    }

    public void setCharSequence(CharSequence charSequence) {
        this.charSequence = charSequence;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public void setCanvasWidth(int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getDxShadow() {
        return dxShadow;
    }

    public void setDxShadow(int dxShadow) {
        this.dxShadow = dxShadow;
    }

    public int getDyShadow() {
        return dyShadow;
    }

    public void setDyShadow(int dyShadow) {
        this.dyShadow = dyShadow;
    }

    public float getRadiusShadow() {
        return radiusShadow;
    }

    public void setRadiusShadow(float radiusShadow) {
        this.radiusShadow = radiusShadow;
    }

    public TextDrawer.SHADOWALIGN getShadowAlign() {
        return shadowAlign;
    }

    public void setShadowAlign(TextDrawer.SHADOWALIGN shadowAlign) {
        this.shadowAlign = shadowAlign;
    }

    public int getHorTextGravity() {
        return horTextGravity;
    }

    public void setHorTextGravity(int horTextGravity) {
        this.horTextGravity = horTextGravity;
    }

    public int getVerTextGravity() {
        return verTextGravity;
    }

    public void setVerTextGravity(int verTextGravity) {
        this.verTextGravity = verTextGravity;
    }

    public TextDrawer.TEXTALIGN getAlign() {
        return align;
    }

    public void setAlign(TextDrawer.TEXTALIGN align) {
        this.align = align;
    }

    public int getTextSpaceOffset() {
        return textSpaceOffset;
    }

    public void setTextSpaceOffset(int textSpaceOffset) {
        this.textSpaceOffset = textSpaceOffset;
    }

    public int getLineSpaceOffset() {
        return lineSpaceOffset;
    }

    public void setLineSpaceOffset(int lineSpaceOffset) {
        this.lineSpaceOffset = lineSpaceOffset;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public float getCurveValue() {
        return curveValue;
    }

    public void setCurveValue(float curveValue) {
        this.curveValue = curveValue;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public int getBgRound() {
        return bgRound;
    }

    public void setBgRound(int bgRound) {
        this.bgRound = bgRound;
    }

    public int getBgStrokeWidth() {
        return bgStrokeWidth;
    }

    public void setBgStrokeWidth(int bgStrokeWidth) {
        this.bgStrokeWidth = bgStrokeWidth;
    }

    public boolean isBgDash() {
        return bgDash;
    }

    public void setBgDash(boolean bgDash) {
        this.bgDash = bgDash;
    }

    public float getSkew() {
        return skew;
    }

    /**
     * Pairs with getSkew; a caller that looks for setSkew will not find it.
     */
    public void setBgSkew(float skew) {
        this.skew = skew;
    }

    public int getBorderAlpha() {
        return borderAlpha;
    }

    public void setBorderAlpha(int borderAlpha) {
        this.borderAlpha = borderAlpha;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public boolean isFlip() {
        return flip;
    }

    public void setFlip(boolean flip) {
        this.flip = flip;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isDashedLine() {
        return dashedLine;
    }

    public void setDashedLine(boolean dashedLine) {
        this.dashedLine = dashedLine;
    }

    public boolean isUnderLine() {
        return underLine;
    }

    public void setUnderLine(boolean underLine) {
        this.underLine = underLine;
    }

    public boolean isIncline() {
        return incline;
    }

    public void setIncline(boolean incline) {
        this.incline = incline;
    }

    public int getAdjustTextSize() {
        return adjustTextSize;
    }

    public void setAdjustTextSize(int adjustTextSize) {
        this.adjustTextSize = adjustTextSize;
    }

    public int getIsUseBackground() {
        return isUseBackground;
    }

    public void setIsUseBackground(int isUseBackground) {
        this.isUseBackground = isUseBackground;
    }

    public float getAdjustShapeWidth() {
        return adjustShapeWidth;
    }

    public void setAdjustShapeWidth(float adjustShapeWidth) {
        this.adjustShapeWidth = adjustShapeWidth;
    }

    public float getAdjustShapeHeight() {
        return adjustShapeHeight;
    }

    public void setAdjustShapeHeight(float adjustShapeHeight) {
        this.adjustShapeHeight = adjustShapeHeight;
    }

    public AnimTextType getAnimTextType() {
        return animTextType;
    }

    public void setAnimTextType(AnimTextType animTextType) {
        this.animTextType = animTextType;
    }

    @Override
    public Material instanceMaterialObject() {
        return new TextMaterial();
    }
}
