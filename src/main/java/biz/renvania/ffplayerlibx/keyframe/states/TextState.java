/*
 * Holds one keyframe's text styling (text, shadow, border and background colours, shadow offsets
 * and radius, background rounding, curve) and fills animState from it on each play-time update.
 * When toState is a later TextState, each animated value is blended linearly by elapsed fraction:
 * colours per ARGB channel through colorShade, int fields with truncation, floats unrounded.
 * Otherwise its own values are copied unchanged. createDefaultSate supplies the starting style,
 * and clone copies the same eleven fields that onUpdateAnimTime writes, then calls iniState with
 * this keyTimestamp.
 */
package biz.renvania.ffplayerlibx.keyframe.states;

import android.graphics.Color;
import android.view.animation.Interpolator;

import biz.renvania.ffplayerlibx.keyframe.KeyframeState;

import mobi.alriro.lib.instatextview.text.TextDrawer;

public class TextState extends KeyframeState {

    // 文字颜色
    protected int textColor;
    // 阴影颜色
    protected int shadowColor;
    // 阴影半径
    protected float radiusShadow;
    // 横向偏移
    protected int dxShadow;
    // 竖向偏移
    protected int dyShadow;
    // 文字阴影对齐方式，已弃用
    @Deprecated
    protected TextDrawer.SHADOWALIGN shadowAlign;

    // 边线颜色
    protected int borderColor;
    // 边线透明度
    protected int borderAlpha;
    // 背景颜色
    protected int bgColor;
    // 背景透明度
    protected int bgAlpha;
    // 背景圆角
    protected int bgRound;
    // 弧形
    protected float curveValue;

    private static final long serialVersionUID = 1L;

    // 颜色渐变
    private int colorShade(int from, int to, float percent) {
        int fr = Color.red(from);
        int fg = Color.green(from);
        int fb = Color.blue(from);
        int fa = Color.alpha(from);
        int tr = Color.red(to);
        int tg = Color.green(to);
        int tb = Color.blue(to);
        int ta = Color.alpha(to);
        int r = (int) ((tr - fr) * percent + fr);
        int g = (int) ((tg - fg) * percent + fg);
        int b = (int) ((tb - fb) * percent + fb);
        int a = (int) ((ta - fa) * percent + fa);
        return Color.argb(a, r, g, b);
    }

    @Override
    public KeyframeState createDefaultSate() {
        TextState state = new TextState();

        state.textColor = Color.WHITE;
        state.shadowColor = Color.TRANSPARENT;

        state.borderColor = Color.TRANSPARENT;
        state.borderAlpha = 0;
        state.bgColor = Color.TRANSPARENT;
        state.bgAlpha = 255;
        state.bgRound = 0;
        state.dxShadow = 0;
        state.dyShadow = 0;
        state.radiusShadow = 2;
        state.curveValue = 0;
        return state;
    }

    @Override
    public KeyframeState createPlaySate() {
        return new TextState();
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

    public int getBorderAlpha() {
        return borderAlpha;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public float getCurveValue() {
        return curveValue;
    }

    public int getDxShadow() {
        return dxShadow;
    }

    public int getDyShadow() {
        return dyShadow;
    }

    public float getRadiusShadow() {
        return radiusShadow;
    }

    @Deprecated
    public TextDrawer.SHADOWALIGN getShadowAlign() {
        return shadowAlign;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public int getTextColor() {
        return textColor;
    }

    @Override
    public Interpolator createInterpolator() {
        return null;
    }

    @Override
    public void onUpdateAnimTime(long playTime) {
        // Without an animState there is nothing to write into, so the update is skipped.
        if (animState == null) {
            return;
        }

        TextState sta = (TextState) animState;
        // Requiring the target timestamp to be strictly later keeps the divisor below above zero;
        // an equal or earlier target, or one of another state type, falls to the plain copy.
        if (toState instanceof TextState && keyTimestamp < toState.getKeyTimestamp()) {
            TextState toSta = (TextState) toState;
            // Elapsed fraction of the gap between keyframes, not clamped here: with keyTimestamp
            // 1000, target 3000 and playTime 1500 it is 500 / 2000 = 0.25.
            float percent = (playTime - keyTimestamp) / (float) (toState.getKeyTimestamp() - keyTimestamp);

            sta.textColor = colorShade(textColor, toSta.textColor, percent);

            sta.shadowColor = colorShade(shadowColor, toSta.shadowColor, percent);
            sta.borderColor = colorShade(borderColor, toSta.borderColor, percent);
            sta.bgColor = colorShade(bgColor, toSta.bgColor, percent);
            // Int fields are cast after blending, which truncates toward zero: bgAlpha 255 to 0 at
            // 0.5 gives 127.5, stored as 127, and dxShadow -10 to 0 at 0.25 gives -7.5, stored as
            // -7.
            sta.bgAlpha = (int) (bgAlpha+(toSta.bgAlpha-bgAlpha)*percent);
            sta.bgRound = (int) (bgRound+(toSta.bgRound-bgRound)*percent);
            sta.borderAlpha = (int) (borderAlpha+(toSta.borderAlpha-borderAlpha)*percent);
            // curveValue and radiusShadow are floats, and their blends keep fractional values
            // here, so a blend from 0 to 0.8 moves smoothly.
            sta.curveValue = curveValue+(toSta.curveValue-curveValue)*percent;

            sta.dxShadow = (int) (dxShadow+(toSta.dxShadow-dxShadow)*percent);
            sta.dyShadow = (int) (dyShadow+(toSta.dyShadow-dyShadow)*percent);
            sta.radiusShadow = radiusShadow+(toSta.radiusShadow-radiusShadow)*percent;
        } else {

            // Holding this keyframe's values keeps animState correct after the last keyframe or
            // when no usable target exists.
            sta.textColor = textColor;

            sta.shadowColor = shadowColor;
            sta.borderColor = borderColor;
            sta.borderAlpha = borderAlpha;
            sta.bgColor = bgColor;
            sta.bgAlpha = bgAlpha;
            sta.bgRound = bgRound;
            sta.dxShadow = dxShadow;
            sta.dyShadow = dyShadow;
            sta.radiusShadow = radiusShadow;
            sta.curveValue = curveValue;

        }
    }

    @Override
    public void onUpdateToState() {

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

    public void setBorderAlpha(int borderAlpha) {
        this.borderAlpha = borderAlpha;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setCurveValue(float curveValue) {
        this.curveValue = curveValue;
    }

    public void setDxShadow(int dxShadow) {
        this.dxShadow = dxShadow;
    }

    public void setDyShadow(int dyShadow) {
        this.dyShadow = dyShadow;
    }

    public void setRadiusShadow(float radiusShadow) {
        this.radiusShadow = radiusShadow;
    }

    @Deprecated
    public void setShadowAlign(TextDrawer.SHADOWALIGN shadowAlign) {
        this.shadowAlign = shadowAlign;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public KeyframeState clone() {
        TextState sta = new TextState();
        sta.textColor = textColor;
        sta.shadowColor = shadowColor;
        sta.borderColor = borderColor;
        sta.borderAlpha = borderAlpha;
        sta.bgColor = bgColor;
        sta.bgAlpha = bgAlpha;
        sta.bgRound = bgRound;
        sta.dxShadow = dxShadow;
        sta.dyShadow = dyShadow;
        sta.radiusShadow = radiusShadow;
        sta.curveValue = curveValue;

        // The copy is re-initialised with this keyframe's timestamp.
        sta.iniState(keyTimestamp);
        return sta;
    }
}
