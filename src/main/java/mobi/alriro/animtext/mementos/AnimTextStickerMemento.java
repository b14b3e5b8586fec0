/*
 * Serializable state for an animated text sticker: text, font, text and shadow colours, alpha,
 * shadow radius and side, alignment, gravity, line and character spacing, background colour, alpha
 * and rounding, fill flag, border colour, size and touch point. Callers fill it through setters
 * and read it back through getters. createVideoSticker only builds an empty AnimTextSticker from
 * the app-wide context; it does not copy these values. The touch point is kept as two floats and
 * turned back into a PointF when read.
 */
package mobi.alriro.animtext.mementos;

import android.graphics.Color;
import android.graphics.PointF;
import android.view.Gravity;

import com.bumptech.glide.AppGlobals;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.ffplayerlib.mementos.StickerShowStateMemento;
import mobi.alriro.ffplayerlib.mementos.TouchVideoStickerMemento;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.lib.instatextview.text.TextDrawer;

/**
 * Animation text sticker instance database storage bean
 * 动画文字贴纸实例数据持久化存储bean
 */
public class AnimTextStickerMemento extends TouchVideoStickerMemento {
    /**
     * A fixed serialVersionUID lets Java deserialize earlier saved instances as long as the field
     * changes stay compatible.
     */
    private static final long serialVersionUID = -8454892519609356159L;

    private String charSequence;//显示文字

    private String fontName;

    /**
     * ARGB values: 0xffffffff is opaque white for both text and shadow.
     */
    private int textColor = 0xffffffff;//字体颜色
    private int shadowColor = 0xffffffff;//阴影颜色
    /**
     * 0xff is 255, fully opaque.
     */
    private int textAlpha = 0xff;

    private float radiusShadow;//阴影半径
    private TextDrawer.SHADOWALIGN shadowAlign;//阴影的位置
    private int colorpos; //第几个颜色

    private AnimTextType animTextType;//动画类型

    private int verTextGravity = Gravity.CENTER_VERTICAL; //垂直对齐文字
    private int horTextGravity = Gravity.CENTER_HORIZONTAL; //水平对齐文字

    private String lineRectsJsonData;

    private float textSize;//字体大小

    private TextDrawer.TEXTALIGN align;//文字排版，水平和垂直方向设置
    private int lineSpaceOffset = 0;//行间距偏移
    private int textSpaceOffset = 0;//偏移

    /**
     * Background colour 0 is fully transparent in ARGB, apart from the separate bgAlpha of 255.
     */
    protected int bgColor = 0;//颜色
    protected int bgAlpha = 255;//透明
    protected int bgRound = 0;//圆角

    private boolean textBgFilling;

    private int borderColor = Color.WHITE;

    /**
     * Stored as two primitive floats; getTouchPoint and setTouchPoint convert to and from PointF.
     */
    private float touchX, touchY;

    @Override
    public VideoSticker createVideoSticker() {
        // Gives a fresh sticker on each call, built with the static AppGlobals.context rather than
        // a passed-in Context.
        return new AnimTextSticker(AppGlobals.context);
    }

    /**
     * Deprecated, but still serialized and still exposed through its getter and setter.
     */
    @Deprecated
    private StickerShowStateMemento stickerShowStateMemento;

    /**
     * Both stay 0 until setWidth and setHeight are called.
     */
    private int width = 0, height = 0;

    public AnimTextType getAnimTextType() {
        return animTextType;
    }

    public TextDrawer.TEXTALIGN getAlign() {
        return align;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getBgRound() {
        return bgRound;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public String getCharSequence() {
        return charSequence;
    }

    public int getColorpos() {
        return colorpos;
    }

    public String getFontName() {
        return fontName;
    }

    public int getHeight() {
        return height;
    }

    public int getHorTextGravity() {
        return horTextGravity;
    }

    public String getLineRectsJsonData() {
        return lineRectsJsonData;
    }

    public int getLineSpaceOffset() {
        return lineSpaceOffset;
    }

    public float getRadiusShadow() {
        return radiusShadow;
    }

    public TextDrawer.SHADOWALIGN getShadowAlign() {
        return shadowAlign;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public StickerShowStateMemento getStickerShowStateMemento() {
        return stickerShowStateMemento;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getTextSpaceOffset() {
        return textSpaceOffset;
    }

    /**
     * Builds a new PointF each call, so changing the result does not change the stored point.
     */
    public PointF getTouchPoint() {
        return new PointF(touchX, touchY);
    }

    public int getVerTextGravity() {
        return verTextGravity;
    }

    public int getWidth() {
        return width;
    }

    public boolean isTextBgFilling() {
        return textBgFilling;
    }

    public void setAlign(TextDrawer.TEXTALIGN align) {
        this.align = align;
    }

    public void setAnimTextType(AnimTextType animTextType) {
        this.animTextType = animTextType;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setBgRound(int bgRound) {
        this.bgRound = bgRound;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setCharSequence(String charSequence) {
        this.charSequence = charSequence;
    }

    public void setColorpos(int colorpos) {
        this.colorpos = colorpos;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setHorTextGravity(int horTextGravity) {
        this.horTextGravity = horTextGravity;
    }

    public void setLineRectsJsonData(String lineRectsJsonData) {
        this.lineRectsJsonData = lineRectsJsonData;
    }

    public void setLineSpaceOffset(int lineSpaceOffset) {
        this.lineSpaceOffset = lineSpaceOffset;
    }

    public void setRadiusShadow(float radiusShadow) {
        this.radiusShadow = radiusShadow;
    }

    public void setShadowAlign(TextDrawer.SHADOWALIGN shadowAlign) {
        this.shadowAlign = shadowAlign;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setStickerShowStateMemento(StickerShowStateMemento stickerShowStateMemento) {
        this.stickerShowStateMemento = stickerShowStateMemento;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public void setTextBgFilling(boolean textBgFilling) {
        this.textBgFilling = textBgFilling;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextSpaceOffset(int textSpaceOffset) {
        this.textSpaceOffset = textSpaceOffset;
    }

    /**
     * Copies the coordinates, so later changes to pointF are not seen; a null pointF throws
     * NullPointerException.
     */
    public void setTouchPoint(PointF pointF) {
        touchX = pointF.x;
        touchY = pointF.y;
    }

    public void setVerTextGravity(int verTextGravity) {
        this.verTextGravity = verTextGravity;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
