/*
 * Holds one character's drawing state and turns the time since the owning AnimText started into
 * that state. onPreDraw picks a phase and then either seeks the start or end animators or calls
 * one of the owner's state hooks. After that it loads the fill paint from the fields. The owner's
 * onDraw then calls drawTextBorder, drawShadow and drawText, each of which places the glyph at x +
 * offsetx, y + offsety. Animators change the fields through setters, so the paint shows those
 * changes only after the next onPreDraw.
 */
package mobi.alriro.animtext;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.bumptech.glide.AppGlobals;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.instatextview.text.TextDrawer;

/**
 * 要绘图的char
 */
public class CharAnim {
    private CharSequence aChar;
    private Paint paint;
    private List<ValueAnimator> startAnimatorList, endAnimatorList;
    private long endAnimDuration;
    private long startAnimDuration;

    public float getOffsety() {
        return offsety;
    }

    public void setOffsety(float offsety) {
        this.offsety = offsety;
    }

    private float offsety;
    private float offsetx;
    private float offsetSize;
    private float size;
    private float blurRadius;
    private float radiusShadow;
    private float scaleSize;
    /**
     * Stays transparent until it is set, so a shadow drawn with an alignment other than NONE is
     * invisible by default.
     */
    private int shadowColor = Color.TRANSPARENT;
    private Paint shadowPaint;
    private float rotate;
    private float x;
    private float y;
    private float skew;
    private int color;
    private Typeface typeface;
    private boolean fakeBoldText;
    private boolean underLine;
    /**
     * Starts at 0 and is applied after the color in onPreDraw, so the text stays invisible until
     * setAlpha is called.
     */
    private int alpha;
    private boolean dashedLine;
    private TextDrawer.SHADOWALIGN shadowAlign = TextDrawer.SHADOWALIGN.NONE;
    private boolean isUseBorder = false;
    private float scaleX = 1f;
    /**
     * Replaces the constructor's black stroke color on every drawTextBorder call. borderAlpha is
     * applied after it and overrides the color's own alpha.
     */
    private int borderColor = Color.WHITE;
    private int borderAlpha = 255;
    private AnimText animText = null;
    /**
     * When true, the start phase covers the owner's whole start-to-end span, and the start
     * animators repeat every startAnimDuration ms.
     */
    private boolean foreverLoopAnim;
    /**
     * The owner sets this on every frame. When it is true, onPreDraw skips all animators and
     * applies the owner's default state.
     */
    private boolean isDefaultState = false;
    private Context context = AppGlobals.context;
    /**
     * Stroke width of the border paint, reapplied on every drawTextBorder call.
     */
    private int sideTracesWidthPX ;
    private int dxShadow ;

    public int getDyShadow() {
        return dyShadow;
    }

    public void setDyShadow(int dyShadow) {
        this.dyShadow = dyShadow;
        setPaintShadowLayer(shadowAlign);
    }

    private int dyShadow ;
    private Paint sideTracesPaint;

    public int getBorderAlpha() {
        return borderAlpha;
    }

    public void setBorderAlpha(int borderAlpha) {
        this.borderAlpha = borderAlpha;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public float getRadiusShadow() {
        return radiusShadow;
    }

    public void setRadiusShadow(float radiusShadow) {
        this.radiusShadow = radiusShadow;
        setPaintShadowLayer(shadowAlign);
    }

    public boolean isUseBorder() {
        return isUseBorder;
    }

    public void setUseBorder(boolean useBorder) {
        isUseBorder = useBorder;
        setPaintShadowLayer(shadowAlign);
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        setPaintShadowLayer(shadowAlign);
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    private String colorGradual;//颜色字符串，如#FF0000

    public String getColorGradual() {
        return colorGradual;
    }

    public void setColorGradual(String c) {
        this.colorGradual = c;
    }

    public CharAnim(CharSequence aChar, AnimText animText) {
        this.aChar = aChar;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        startAnimatorList = new ArrayList<>();
        endAnimatorList = new ArrayList<>();
        this.animText = animText;
        // Shadow and border defaults: an 11 px blur radius at an 8,8 offset, and a 35 px
        // round-capped stroke.
        radiusShadow = 11;
        dxShadow = 8;
        dyShadow = 8;
        sideTracesWidthPX = 35;
        sideTracesPaint = new Paint();
        sideTracesPaint.setStrokeCap(Paint.Cap.ROUND);
        sideTracesPaint.setStrokeJoin(Paint.Join.ROUND);
        sideTracesPaint.setAntiAlias(true);
        sideTracesPaint.setStyle(Paint.Style.STROKE);
        sideTracesPaint.setColor(Color.BLACK);
        sideTracesPaint.setStrokeWidth(sideTracesWidthPX);

    }

    public void addStartAnim(ValueAnimator valueAnimator) {
        startAnimatorList.add(valueAnimator);
    }

    public void addEndAnim(ValueAnimator endAnim) {
        endAnimatorList.add(endAnim);
    }

    public void clearAnimators() {
        startAnimatorList.clear();
        endAnimatorList.clear();
    }

    public void drawShadow(Canvas canvas) {
        // No shadow pass runs when the alignment is NONE, which is the default.
        if (shadowAlign == TextDrawer.SHADOWALIGN.NONE) {
            return;
        }
        float x = this.x + offsetx;
        float y = this.y + offsety;
        // The glyph is drawn with the shadow layer using the fill paint as onPreDraw left it.
        paint.setShadowLayer(radiusShadow, dxShadow, dyShadow, shadowColor);
        canvas.drawText(aChar, 0, aChar.length(), x, y, paint);
    }

    public void drawText(Canvas canvas) {
        float x = this.x + offsetx;
        float y = this.y + offsety;
        // Clears the shadow layer that drawShadow left on the shared paint, so the text pass draws
        // the glyph alone.
        paint.setShadowLayer(0, 0, 0, 0);
        canvas.drawText(aChar, 0, aChar.length(), x, y, paint);
    }

    public void drawTextBorder(Canvas canvas) {
        if (!isUseBorder) {
            return;
        }

        sideTracesPaint.setTextSize(size + offsetSize);
        sideTracesPaint.setColor(borderColor);
        sideTracesPaint.setAlpha(borderAlpha);
        sideTracesPaint.setTextSkewX(skew);
        sideTracesPaint.setTextScaleX(scaleX);
        sideTracesPaint.setStrokeWidth(sideTracesWidthPX);
        // The blur is scaled by 10: a blurRadius of 2 gives a 20 px mask.
        if (blurRadius > 0) {
            BlurMaskFilter blur = new BlurMaskFilter(blurRadius * 10,
                    BlurMaskFilter.Blur.NORMAL);
            sideTracesPaint.setMaskFilter(blur);
        } else {
            sideTracesPaint.setMaskFilter(null);
        }
        float x = this.x + offsetx;
        float y = this.y + offsety;
        canvas.drawText(aChar, 0, aChar.length(), x, y, sideTracesPaint);
    }

    public void onPreDraw(long currentTime) {
        long currPlay, startDuration, totalAnimDuration;
        // playTime counts from the owner's start. playEndTime is the distance to the owner's end
        // on either side, so a time past the end is treated like the same time before it.
        long playTime = currentTime - animText.startTime;
        long endTime = animText.endTime;
        long playEndTime = Math.abs(endTime - currentTime);

        currPlay = playTime;
        totalAnimDuration = animText.getEndTime() - animText.getStartTime();
        // 设置开始和结束动画是否要循环
        startDuration = foreverLoopAnim ? totalAnimDuration : startAnimDuration;

        long endDuration = endAnimDuration;
        // Phases are checked in this order: default state, the start window, a middle span further
        // than endAnimDuration from the end, and the end window.
        if (isDefaultState) {
            animText.iniDefaultCharAnimState(this);

        } else if (startAnimatorList != null && currPlay <= startDuration) {
// 开始动画，默认都是从头开始刷新动画
            boolean run = true;
            for (ValueAnimator anim : startAnimatorList) {
                if (foreverLoopAnim) {
                    long delay = anim.getStartDelay();
                    // When looping, the phase is currPlay modulo startAnimDuration, so that value
                    // must not be 0. Example: with startAnimDuration 2300 and currPlay 5000 the
                    // phase is 400. An animator with a 1100 ms delay is skipped, and so is one
                    // with no delay and a 300 ms duration, because 400 is past its end.
                    if ((currPlay - (currPlay / startAnimDuration) * startAnimDuration)
                            - delay < 0
                            || (currPlay
                            - (currPlay / startAnimDuration)
                            * startAnimDuration - delay) > anim
                            .getDuration()) {
                        continue;
                    } else {
                        anim.setCurrentPlayTime((currPlay - (currPlay / startAnimDuration) * startAnimDuration)
                                - delay);

                    }
                } else {
                    // Without looping, each animator is seeked to the time since its own delay.
                    // Animators whose delay has not yet passed are left where they are.
                    if (currPlay - anim.getStartDelay() < 0) {
                        continue;
                    } else {
                        anim.setCurrentPlayTime(currPlay - anim.getStartDelay());
                    }
                }
                run = false;
            }
            // run stays true when no animator was seeked, including when the list is empty, and
            // then the owner's iniStartCharAnimState is applied.
            if (run) {
                animText.iniStartCharAnimState(this);
            }
        } else if (startAnimatorList != null && playEndTime > endDuration) {
// 绘制图中间回复默认状态
            animText.iniDefaultCharAnimState(this);
        } else {
// 结束动画
            if (endAnimatorList == null || playEndTime > endDuration) {
                // 结束动画和中间效果相同
            } else {
                for (ValueAnimator anim : endAnimatorList) {
                    // Example: with endAnimDuration 500 and 200 ms left until the end, an animator
                    // with no delay is seeked to 300.
                    long play = endDuration - playEndTime - anim.getStartDelay();
                    if (play < 0) {
                        continue;
                    }
                    anim.setCurrentPlayTime(play);
                }
            }
        }
        paint.setTextSkewX(skew);
        paint.setFakeBoldText(fakeBoldText);
        paint.setColor(color);
        // A non-null colorGradual overrides color, and Color.parseColor throws
        // IllegalArgumentException if the string can't be parsed.
        if (colorGradual != null) {
            paint.setColor(Color.parseColor(colorGradual));
        }
        // The paint size always becomes size + offsetSize here, whatever setSize put on the paint.
        paint.setTextSize(size + offsetSize);
        paint.setAlpha(alpha);
        paint.setTextScaleX(scaleX);
        if (blurRadius > 0) {
            try {
                BlurMaskFilter blur = new BlurMaskFilter(blurRadius * 10,
                        BlurMaskFilter.Blur.NORMAL);
                paint.setMaskFilter(blur);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            paint.setMaskFilter(null);
        }

    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
        // The size set here lasts until the next onPreDraw replaces it with size + offsetSize.
        if (paint != null) {
            paint.setTextSize(size);
        }
    }

    public float getOffsetSize() {
        return offsetSize;
    }

    public void setOffsetSize(float offsetSize) {
        this.offsetSize = offsetSize;
    }

    public float getOffsetx() {
        return offsetx;
    }

    public void setOffsetx(float offsetx) {
        this.offsetx = offsetx;
    }

    public float getScaleSize() {
        return scaleSize;
    }

    public void setScaleSize(float scaleSize) {
        this.scaleSize = scaleSize;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setaChar(CharSequence aChar) {
        this.aChar = aChar;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public float getBlurRadius() {
        return blurRadius;
    }

    public void setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setSkew(float skew) {
        this.skew = skew;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public CharSequence getaChar() {
        return aChar;
    }

    /**
     * The typeface goes to both the fill paint and the border paint, so the stroke outlines the
     * same glyph.
     */
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        paint.setTypeface(typeface);
        sideTracesPaint.setTypeface(typeface);
        setPaintShadowLayer(shadowAlign);
    }

    public void setBoldIncline(boolean bold, boolean incline) {
        // Incline means a skew of -0.25 and bold means fake bold text. Each flag sets its own
        // property independently of the other.
        if (bold && incline) {
            this.skew = -0.25f;
            fakeBoldText = true;
        } else if (incline) {
            this.skew = -0.25f;
            fakeBoldText = false;
        } else if (bold) {
            this.skew = 0;
            fakeBoldText = true;
        } else {
            this.skew = 0;
            fakeBoldText = false;
        }
    }

    public void setForeverLoopAnim(boolean foreverLoopAnim) {
        this.foreverLoopAnim = foreverLoopAnim;
    }

    public boolean isForeverLoopAnim() {
        return foreverLoopAnim;
    }

    /**
     * Only stores the alignment. The setters that call this pass the current value back in. The
     * shadow values themselves are applied in drawShadow on every draw.
     */
    public void setPaintShadowLayer(TextDrawer.SHADOWALIGN shadow) {
        this.shadowAlign = shadow;
    }

    public long getStartAnimDuration() {
        return startAnimDuration;
    }

    public void setStartAnimDuration(long startAnimDuration) {
        this.startAnimDuration = startAnimDuration;
    }

    public Paint getPaint() {
        return paint;
    }

    public long getEndAnimDuration() {
        return endAnimDuration;
    }

    public void setEndAnimDuration(long endAnimDuration) {
        this.endAnimDuration = endAnimDuration;
    }

    public TextDrawer.SHADOWALIGN getShadowAlign() {
        return shadowAlign;
    }

    public void setDxShadow(int dxShadow) {
        this.dxShadow = dxShadow;
        setPaintShadowLayer(shadowAlign);
    }

    /**
     * The value is used unchanged as the stroke width in pixels on the next drawTextBorder call.
     */
    public void setBorderWidth(int sideTraceWidthDP) {
        this.sideTracesWidthPX = sideTraceWidthDP;
    }

    public int getDxShadow() {
        return dxShadow;
    }

    public void setDefaultState(boolean isDefaultState) {
        this.isDefaultState = isDefaultState;
    }
}
