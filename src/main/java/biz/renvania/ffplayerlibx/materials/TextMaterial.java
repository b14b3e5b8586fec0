/*
 * Holds the styling state of a timed text item and paints it onto an Android Canvas through two
 * renderers: a background/shadow layer drawn first and a text layer drawn over it. Setters store a
 * field and then call updateText, updateShadow or invalidateText, which run the renderer's refresh
 * or layoutText under renderLock. While updateEnabled is false, only the text-side calls are
 * skipped. onClone and onRestoreFromMemento use that to copy many fields at once, then finish with
 * one full round of updates. draw maps the parent's interior coordinates onto the canvas, centred
 * on the shape's first vertex, before applying the material transform. Start, end, move and
 * play-time changes are passed on to both renderers.
 */
package biz.renvania.ffplayerlibx.materials;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.Gravity;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.RenderSizerHolder;
import biz.renvania.ffplayerlibx.graphics.utils.MatrixTransform;
import biz.renvania.ffplayerlibx.graphics.utils.RectVertexShape;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;
import biz.renvania.ffplayerlibx.materials.base.CompositeMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.TextMaterialMeo;

import animtext.drawer.CurvedTextDrawer;
import animtext.drawer.PaintLayer;
import animtext.drawer.RoundRectDrawer;
import animtext.drawer.TextAnimLayer;
import animtext.drawer.TextLayer;
import mobi.alriro.lib.instatextview.text.TextDrawer;
import video.texture.DeferredSurfaceWrapper;

public final class TextMaterial extends CompositeMaterial {
    public CharSequence text;
    public TextDrawer.SHADOWALIGN shadowAlign = TextDrawer.SHADOWALIGN.NONE;
    public TextDrawer.TEXTALIGN align = TextDrawer.TEXTALIGN.LEFT;

    public int textColor = Color.WHITE;
    /**
     * Copied to clones and written to mementos; inside draw a local of the same name, taken from
     * the Canvas width, hides this field.
     */
    public int canvasWidth = 2000;
    public int shadowColor = Color.BLACK;
    public int dxShadow;
    public int dyShadow;
    public float radiusShadow = 30f;
    public boolean bold;
    public boolean incline;
    public boolean dashedLine;
    public boolean underline;
    public boolean mirror;
    public boolean flip;

    public int bgColor = Color.BLACK;
    public int bgAlpha = 0;
    public int bgRound = 0;

    public float skew;
    public boolean bgDash;
    public int bgStrokeWidth;
    public int textAlpha = 255;

    public int borderColor = Color.BLACK;
    public int borderWidth = 0;
    public int borderAlpha = 0;

    public int horTextGravity = Gravity.CENTER_HORIZONTAL;
    public int verTextGravity = Gravity.CENTER_VERTICAL;

    public float alphaScale = 255f;

    /**
     * The constructor overwrites this with 150; a memento that stores 0 restores it as -1.
     */
    public float textSize = -1f;
    public Typeface typeface;
    public String fontName;
    /**
     * Whether the text may be copied and edited; every text is editable unless set otherwise.
     */
    public boolean isEnabled = true;
    /**
     * Passed to the shape as its real size in resetShape; saved and restored through the memento
     * unchanged.
     */
    public float width = -1f;
    public float height = -1f;

    public int lineSpaceOffset = 0;
    public int textSpaceOffset = 0;
    public int offsetX;
    public int offsetY;
    public float curveValue;
    public float letterSpacing;

    public TextLayer textRenderer;

    public PaintLayer shadowRenderer;
    /**
     * Starts at the base render size, but its size provider later reports the monitor size of
     * whatever PlayTime the playTime field holds at that moment.
     */
    public final DeferredSurfaceWrapper textLayout;

    public PlayTime playTime;

    /**
     * Guards every renderer refresh, layout, time and alpha update, and draw holds it across both
     * renderer draws, so those calls never overlap a frame being painted.
     */
    public final Object renderLock = new Object();

    public boolean enabled = true;
    /**
     * When false, invalidateText and updateText return at once; updateShadow and setText do not
     * check it.
     */
    public boolean updateEnabled = true;
    public boolean hasBorder; // 是否具有边框；
    public boolean useBackground;

    public boolean autoAdjustText = true;

    /**
     * -1 means unset; onRestoreFromMemento maps any stored value of 0 or below back to -1.
     */
    public float adjustShapeWidth = -1f;
    public float adjustShapeHeight = -1f;
    public final Context context;
    /**
     * 12 dp converted to pixels for the current display density.
     */
    public final float defaultPadding;

    /**
     * The renderers are built last and take this material, so the defaults set above are already
     * in place when they are constructed.
     */
    public TextMaterial() {
        super();
        context = com.bumptech.glide.AppGlobals.context;
        defaultPadding = com.bumptech.glide.DisplayUtil.dip2px(context, 12);

        playTime = new PlayTime();
        Point renderSize = RenderSizerHolder.getInstance().getBaseSize();

        textLayout = new DeferredSurfaceWrapper(renderSize.x, renderSize.y);
        // The lambda reads the playTime field, not the instance created above, so after
        // onUpdatePlayTime swaps in a new PlayTime the reported size follows it.
        textLayout.setSizeProvider(() -> {
            float monitorWidth = playTime.getMonitorWidth();
            float monitorHeight = playTime.getMonitorHeight();
            return new Point((int) monitorWidth, (int) monitorHeight);
        });
        textSize = 150f;
        typeface = Typeface.DEFAULT;
        fontName = "DEFAULT";

        shadowRenderer = new RoundRectDrawer(this);

        textRenderer = new TextAnimLayer(this);
    }


    /**
     * Requires the shape to be a RectVertexShape whenever a parent exists, or the cast fails. The
     * parent's interior size becomes the reference size and this material's width and height the
     * real size. Without a parent, only the update notification is sent.
     */
    public void resetShape() {
        Material rootMaterial = getParent();
        if (rootMaterial != null) {
            RectVertexShape vertexShape = (RectVertexShape) getShape();
            float internalWidth = rootMaterial.getInteriorWidth();
            float internalHeight = rootMaterial.getInteriorHeight();
            vertexShape.setSourceRect(null);
            vertexShape.setGravity(Gravity.CENTER);
            // 设置实际尺寸
            vertexShape.setWidth(width);
            vertexShape.setHeight(height);
            // 参考尺寸（画布区域尺寸）
            vertexShape.setStandardWidth(internalWidth);
            vertexShape.setStandardHeight(internalHeight);

            vertexShape.update();
        }
        notifyUpdateShape();
    }


    /**
     * Example: a 1080x1920 canvas over a parent interior of 540x960 gives scale 2 on both axes. A
     * centre vertex at (10, 20) then translates to (280, 460). Y is subtracted because vertex
     * coordinates grow upward from the interior centre, while canvas Y grows downward.
     */
    public void draw(Canvas canvas) {
        int saveId = canvas.save();
        Material parentMaterial = getParent();
        if (parentMaterial != null) {
            float canvasWidth = canvas.getWidth();
            float canvasHeight = canvas.getHeight();

            float internalWidth = parentMaterial.getInteriorWidth();
            float internalHeight = parentMaterial.getInteriorHeight();

            // A zero interior width or height from the parent yields an infinite or NaN scale
            // factor.
            float scaleX = canvasWidth / internalWidth;
            float scaleY = canvasHeight / internalHeight;

            canvas.scale(scaleX, scaleY);
            VertexShape vertexShape = getShape();
            // canvas的中心点，即为0，0的位置
            Vertex2d center = vertexShape.getVertex(0);
            if (center != null) {
                float translateX = internalWidth / 2f + center.getX();
                float translateY = internalHeight / 2f - center.getY();
                canvas.translate(translateX, translateY);
            }
        }


        // 移动 -》缩放 -》旋转-》翻转
        MatrixTransform transform = getTransform();

        float[] translate = transform.getTranslate();
        float[] scale = transform.getScale();
        float rotate = transform.getRotate();

        canvas.translate(translate[0], translate[1]);
        // Scale, rotation and the mirror and flip below all pivot on the shape centre, so the text
        // turns and flips in place instead of around the top-left corner.
        canvas.scale(scale[0], scale[1], getShapeWidth() / 2f, getShapeHeight() / 2f);
        canvas.rotate(rotate, getShapeWidth() / 2f, getShapeHeight() / 2f);

        if (mirror) {
            canvas.scale(-1.0f, 1.0f, getShapeWidth() / 2f, getShapeHeight() / 2f);
        }
        if (flip) {
            canvas.scale(1.0f, -1.0f, getShapeWidth() / 2f, getShapeHeight() / 2f);
        }

        // Background/shadow first, text second, so the text always lands on top of its background.
        synchronized (renderLock) {
            shadowRenderer.draw(canvas);
            textRenderer.draw(canvas);
        }

        // Undoes every translate, scale and rotate above in one step, leaving the caller's canvas
        // as it was.
        canvas.restoreToCount(saveId);
    }

    @Override
    public void onIniMaterial() {

    }

    @Override
    public Material instanceCloneMaterial() {
        // Gives a blank TextMaterial with constructor defaults and its own new renderers; onClone
        // fills in the rest.
        return new TextMaterial();
    }

    @Override
    public MaterialPartMeo instanceCreateMemento() {
        return new TextMaterialMeo();
    }

    @Override
    public void onClone(Material clone) {
        super.onClone(clone);
        if (!(clone instanceof TextMaterial)) {
            return;
        }

        TextMaterial textMaterial = (TextMaterial) clone;
        // With updates off, the invalidateText and updateText calls below return without work,
        // while updateShadow and the background setters still refresh the clone's default
        // background renderer.
        textMaterial.updateEnabled = false;

        // 文本和尺寸
        textMaterial.text = text;
        textMaterial.canvasWidth = canvasWidth;
        textMaterial.width = width;
        textMaterial.height = height;
        // 文本位置：竖直位置
        textMaterial.verTextGravity = verTextGravity;
        textMaterial.invalidateText();
        // 文本位置：水平位置
        textMaterial.horTextGravity = horTextGravity;
        textMaterial.invalidateText();
        // 文本行间距
        textMaterial.lineSpaceOffset = lineSpaceOffset;
        textMaterial.invalidateText();
        // 文本间距
        textMaterial.textSpaceOffset = textSpaceOffset;
        textMaterial.invalidateText();
        // 文本大小
        textMaterial.textSize = textSize;
        textMaterial.align = align;
        textMaterial.invalidateText();
        // 字体名称和样式
        textMaterial.typeface = typeface;
        textMaterial.fontName = this.fontName;
        textMaterial.invalidateText();

        textMaterial.shadowAlign = shadowAlign;
        textMaterial.updateText();

        textMaterial.textColor = textColor;
        textMaterial.updateText();
        textMaterial.textAlpha = textAlpha;
        textMaterial.updateText();
        textMaterial.setShadowColor(shadowColor);
        textMaterial.setBorderColor(borderColor);
        textMaterial.setRadiusShadow(radiusShadow);
        textMaterial.hasBorder = hasBorder;
        textMaterial.updateText();
        textMaterial.useBackground = useBackground;
        textMaterial.updateShadow();
        // The background color is copied only when the background is used. Otherwise the clone
        // gets a fully transparent one.
        textMaterial.setBgColor(useBackground ? bgColor : Color.TRANSPARENT);
        textMaterial.setBgAlpha(bgAlpha);
        textMaterial.bgRound = bgRound;
        textMaterial.updateShadow();
        textMaterial.setBorderAlpha(borderAlpha);
        textMaterial.flip = flip;
        textMaterial.mirror = mirror;
        textMaterial.curveValue = curveValue;
        textMaterial.invalidateText();
        textMaterial.updateShadow();
        textMaterial.dxShadow = dxShadow;
        textMaterial.updateText();
        textMaterial.dyShadow = dyShadow;
        textMaterial.updateText();
        // 虚线和下划线互斥
        textMaterial.dashedLine = dashedLine;
        if (dashedLine) {
            textMaterial.underline = false;
        }
        textMaterial.updateText();
        textMaterial.letterSpacing = letterSpacing;
        textMaterial.invalidateText();
        textMaterial.underline = underline;
        if (underline) {
            textMaterial.dashedLine = false;
        }
        textMaterial.updateText();
        // 字体特效
        textMaterial.incline = incline;
        textMaterial.updateText();
        textMaterial.bold = bold;
        textMaterial.updateText();
        textMaterial.skew = skew;
        textMaterial.updateText();
        textMaterial.bgDash = bgDash;
        textMaterial.updateShadow();
        textMaterial.bgStrokeWidth = bgStrokeWidth;
        textMaterial.updateShadow();
        // 位置偏移
        textMaterial.offsetX = offsetX;
        textMaterial.invalidateText();
        textMaterial.offsetY = offsetY;
        textMaterial.invalidateText();
        textMaterial.setBorderWidth(borderWidth);

        textMaterial.autoAdjustText = autoAdjustText;
        textMaterial.adjustShapeWidth = adjustShapeWidth;
        textMaterial.adjustShapeHeight = adjustShapeHeight;
        // Turned back on before the renderers are replaced, so the closing calls below lay out and
        // refresh the copied renderers rather than the defaults.
        textMaterial.updateEnabled = true;
        // 克隆渲染器
        textMaterial.textRenderer = textRenderer.copy(textMaterial);
        textMaterial.shadowRenderer = shadowRenderer.copy(textMaterial);

        // 确保所有更新完成
        textMaterial.invalidateText();
        textMaterial.updateText();
        textMaterial.updateShadow();
    }

    @Override
    public void onChangedChildCount() {

    }

    @Override
    public void onAcceptAction(MaterialVisitor visitor) {
        visitor.onTextMaterial(this);
    }

    @Override
    public void onChangedMaterialsCount() {

    }

    /**
     * Null is ignored. Any other value becomes a plain String via toString and is trimmed, so
     * spans on a Spanned input are not kept. Layout runs right away, without renderLock and
     * regardless of updateEnabled.
     */
    public void setText(CharSequence text) {
        if (text == null) return;
        this.text = String.valueOf(text).trim();
        textRenderer.layoutText();
    }


    /**
     * Shadow color, border color, shadow radius, border alpha and border width all refresh the
     * text renderer; only the background color and alpha setters refresh the shadow renderer.
     */
    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        updateText();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        updateText();
    }

    public void setRadiusShadow(float radiusShadow) {
        this.radiusShadow = radiusShadow;
        updateText();
    }


    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        updateShadow();
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
        updateShadow();
    }

    public void setBorderAlpha(int borderAlpha) {
        this.borderAlpha = borderAlpha;
        updateText();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        updateText();
    }

    /**
     * Runs even while updateEnabled is false, unlike invalidateText and updateText.
     */
    public void updateShadow() {
        synchronized (renderLock) {
            shadowRenderer.refresh();
        }
    }

    /**
     * 仅重新排布文本
     */
    public void invalidateText() {
        if (!updateEnabled) {
            // Returns without layout while a clone or restore is copying fields; the caller is
            // expected to run invalidateText again once updateEnabled is true.
            return;
        }
        synchronized (renderLock) {
            textRenderer.layoutText();
        }
    }

    /**
     * 仅刷新文本渲染器（调整文本渲染器）
     */
    public void updateText() {
        if (!updateEnabled) {
            return;
        }
        synchronized (renderLock) {
            textRenderer.refresh();
        }
    }

    @Override
    public void onCreateMemento(MaterialPartMeo memento) {
        super.onCreateMemento(memento);
        if (!(memento instanceof TextMaterialMeo)) {
            return;
        }

        TextMaterialMeo textMeo = (TextMaterialMeo) memento;
        // Only fields are copied here. The renderers add their own animation data at the end
        // through writeAnimType.
        textMeo.setCharSequence(this.text);

        // 文本和尺寸
        textMeo.setCanvasWidth(this.canvasWidth);
        textMeo.setShadowAlign(shadowAlign);
        textMeo.setAlign(this.align);

        textMeo.setTextAlpha(this.textAlpha);
        textMeo.setTextColor(this.textColor);
        textMeo.setShadowColor(this.shadowColor);
        textMeo.setDxShadow(dxShadow);
        textMeo.setDyShadow(dyShadow);
        textMeo.setRadiusShadow(this.radiusShadow);

        textMeo.setWidth(this.width);
        textMeo.setHeight(this.height);

        textMeo.setHorTextGravity(this.horTextGravity);
        textMeo.setVerTextGravity(this.verTextGravity);

        textMeo.setBgColor(this.bgColor);
        textMeo.setBgAlpha(this.bgAlpha);
        textMeo.setBgRound(this.bgRound);
        textMeo.setBgStrokeWidth(bgStrokeWidth);
        textMeo.setBgDash(this.bgDash);
        textMeo.setBgSkew(skew);

        textMeo.setTextSpaceOffset(textSpaceOffset);
        textMeo.setLineSpaceOffset(lineSpaceOffset);

        textMeo.setTextSize(this.textSize);
        textMeo.setBorderAlpha(this.borderAlpha);

        textMeo.setFlip(this.flip);
        textMeo.setMirror(this.mirror);
        textMeo.setCurveValue(this.curveValue);
        textMeo.setLetterSpacing(letterSpacing);

        textMeo.setBold(this.bold);
        textMeo.setDashedLine(this.dashedLine);
        textMeo.setUnderLine(this.underline);
        textMeo.setIncline(this.incline);

        textMeo.setOffsetX(offsetX);
        textMeo.setOffsetY(offsetY);
        textMeo.setBorderWidth(borderWidth);
        // 2 表示是，1 表示否
        textMeo.setAdjustTextSize(autoAdjustText ? 2 : 1);
        textMeo.setAdjustShapeWidth(adjustShapeWidth);
        textMeo.setAdjustShapeHeight(adjustShapeHeight);
        // Same 2/1 encoding as the auto-adjust flag; restore reads 0 as not recorded.
        textMeo.setIsUseBackground(useBackground ? 2 : 1);

        // The border color is written only for bordered text. On restore, hasBorder is recomputed
        // as getBorderColor() != -1, so a memento with no color written counts as borderless only
        // if its stored value is -1.
        if (hasBorder) {
            textMeo.setBorderColor(borderColor);
        }

        textMeo.setFontName(fontName);

        // The text renderer writes first, then the background renderer, onto the same memento.
        textRenderer.writeAnimType(textMeo);
        shadowRenderer.writeAnimType(textMeo);
    }


    @Override
    public void onRestoreFromMemento(MaterialPartMeo memento) {
        super.onRestoreFromMemento(memento);
        if (!(memento instanceof TextMaterialMeo)) {
            return;
        }
        TextMaterialMeo textMeo = (TextMaterialMeo) memento;
        // 文本和尺寸
        this.text = textMeo.getCharSequence();
        float curve = textMeo.getCurveValue();

        // The memento's curve decides the renderer. A nonzero curve replaces any renderer that is
        // not already a CurvedTextDrawer. A zero curve with a TextAnimLayer or CurvedTextDrawer
        // renderer swaps in a fresh TextAnimLayer.
        if (curve == 0 && (textRenderer instanceof TextAnimLayer || textRenderer instanceof CurvedTextDrawer)) {
            textRenderer = new TextAnimLayer(TextMaterial.this);
        }
        // Example: a curve of 0.5 with a TextAnimLayer in place swaps in a new CurvedTextDrawer; a
        // later restore with curve 0 swaps back to a new TextAnimLayer.
        if (curve != 0 && !(textRenderer instanceof CurvedTextDrawer)) {
            textRenderer = new CurvedTextDrawer(TextMaterial.this);
        }

        float width = textMeo.getWidth();
        float height = textMeo.getHeight();
        // Set after the renderer swap so the new renderer is the one that receives restoreState
        // and the final layout.
        updateEnabled = false;
        this.width = width;
        this.height = height;
        //0 兼容以前数据，默认居中
        horTextGravity = textMeo.getHorTextGravity() == 0 ? Gravity.CENTER : textMeo.getHorTextGravity();
        invalidateText();
        verTextGravity = textMeo.getVerTextGravity() == 0 ? Gravity.CENTER : textMeo.getVerTextGravity();
        invalidateText();

        // 文本间距、行间距

        textSpaceOffset = textMeo.getTextSpaceOffset();
        invalidateText();
        lineSpaceOffset = textMeo.getLineSpaceOffset();
        invalidateText();
        //文本大小
        this.textSize = textMeo.getTextSize() == 0 ? -1 : textMeo.getTextSize();
        this.align = textMeo.getAlign();
        invalidateText();
        // 形状和时间
        setStartTime(textMeo.getStartTime());
        setEndTime(textMeo.getEndTime());
        // Fed by the same memento border color that the next calls also use for setBorderColor.
        hasBorder = textMeo.getBorderColor() != -1;
        updateText();
        //文本颜色
        textColor = textMeo.getTextColor();
        updateText();
        // 文本透明
        textAlpha = textMeo.getTextAlpha();
        updateText();
        // 阴影颜色
        setShadowColor(textMeo.getShadowColor());
        // 阴影位置
        dxShadow = textMeo.getDxShadow();
        updateText();
        dyShadow = textMeo.getDyShadow();
        updateText();
        // 阴影密度
        setRadiusShadow(textMeo.getRadiusShadow());
        // 阴影方向
        shadowAlign = textMeo.getShadowAlign();
        updateText();
        // 边框颜色
        setBorderColor(textMeo.getBorderColor());
        // These setters refresh the background renderer straight away, because updateShadow
        // ignores updateEnabled.
        setBgColor(textMeo.getBgColor());
        setBgAlpha(textMeo.getBgAlpha());
        bgRound = textMeo.getBgRound();
        updateShadow();
        bgStrokeWidth = textMeo.getBgStrokeWidth();
        updateShadow();
        bgDash = textMeo.isBgDash();
        updateShadow();

        skew = textMeo.getSkew();
        updateText();

        setBorderAlpha(textMeo.getBorderAlpha());
        mirror = textMeo.isMirror();
        flip = textMeo.isFlip();
        curveValue = textMeo.getCurveValue();
        invalidateText();
        updateShadow();
        letterSpacing = textMeo.getLetterSpacing();
        invalidateText();
        // 字体特效
        bold = textMeo.isBold();
        updateText();
        incline = textMeo.isIncline();
        updateText();
        // The order differs from onClone. With both flags stored true, underline=true clears
        // dashedLine, then dashedLine=true clears underline, so restored text ends with a dashed
        // line only.
        underline = textMeo.isUnderLine();
        if (underline) {
            dashedLine = false;
        }
        updateText();
        dashedLine = textMeo.isDashedLine();
        if (dashedLine) {
            underline = false;
        }
        updateText();

        // 位置偏移
        offsetX = textMeo.getOffsetX();
        invalidateText();
        offsetY = textMeo.getOffsetY();
        invalidateText();

        // 边框宽
        setBorderWidth(textMeo.getBorderWidth());
        // Only 2 turns auto-adjust on; both 1 and 0 leave it off.
        autoAdjustText = textMeo.getAdjustTextSize() == 2;
        adjustShapeWidth = textMeo.getAdjustShapeWidth() <= 0 ? -1 : textMeo.getAdjustShapeWidth();
        adjustShapeHeight = textMeo.getAdjustShapeHeight() <= 0 ? -1 : textMeo.getAdjustShapeHeight();

        // 0 表示未记录，按背景色判断
        if (textMeo.getIsUseBackground() == 0) {
            useBackground = bgColor != Color.TRANSPARENT;
            updateShadow();
        } else {
            useBackground = textMeo.getIsUseBackground() == 2;
            updateShadow();
        }
        // Updates go back on before the renderers restore their own state, so the layout and
        // shadow refresh after it see every restored field together.
        updateEnabled = true;
        textRenderer.restoreState(textMeo);
        shadowRenderer.restoreState(textMeo);
        invalidateText();
        updateShadow();
    }

    @Override
    public TextMaterial splitByTime(long mSplitTime) {
        // The cast holds only if the base split returns an instance made through
        // instanceCloneMaterial.
        return (TextMaterial) super.splitByTime(mSplitTime);
    }

    @Override
    public void onSetEndTime(long endTime) {
        // The base class handles the end time first, then both renderers get the same value under
        // the lock.
        super.onSetEndTime(endTime);
        synchronized (renderLock) {
            textRenderer.updateEndTime(endTime);
            shadowRenderer.updateEndTime(endTime);
        }
    }

    @Override
    public void onSetStartTime(long startTime) {
        super.onSetStartTime(startTime);
        synchronized (renderLock) {
            textRenderer.updateStartTime(startTime);
            shadowRenderer.updateStartTime(startTime);
        }
    }

    @Override
    public void onMove(long newStart) {
        // Unlike the start and end time hooks, this renderer sync runs outside renderLock.
        super.onMove(newStart);
        textRenderer.syncTimes();
        shadowRenderer.syncTimes();
    }

    @Override
    public void onUpdatePlayTime(PlayTime playTime) {
        // Storing the new PlayTime first lets the textLayout size provider report the new monitor
        // size before the timestamp update below.
        this.playTime = playTime;
        synchronized (renderLock) {
            textRenderer.updateAlpha();
            shadowRenderer.updateAlpha();
        }
        textLayout.updateTimestamp(playTime.getTimestamp());
    }

    @Override
    public TextMaterial clone() {
        // Narrows the base clone to this type so callers need no cast of their own.
        return (TextMaterial) super.clone();
    }
}
