/*
 * Draws an animated text sticker on a video frame. A TextDrawer lays out the text, rebuildChars
 * turns each laid-out character into a CharAnim of the current AnimText, and that animation draws
 * them. Style setters restyle the existing CharAnims in place, while changes to the text,
 * alignment, typeface or animation rebuild them. At draw time the canvas is moved so that the
 * touch point recorded for that moment becomes the centre of the text. A memento holds one touch
 * point and most of the style, and clone copies the rest itself.
 */
package mobi.alriro.animtext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import mobi.alriro.animtext.mementos.AnimTextStickerMemento;
import mobi.alriro.animtext.mementos.AnimTextType;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.lib.instatextview.text.TextDrawer;

/**
 * Animated text sticker of the older video project: the text is laid out by a TextDrawer, every
 * character is drawn by a CharAnim of the current AnimText, and the sticker follows the touch
 * points recorded for it over time.
 */
public class AnimTextSticker extends VideoSticker {
    protected final Context context;
    /**
     * Touch positions by time since the sticker's start; drawing uses the latest one not after the
     * current time.
     */
    protected final Map<Long, PointF> createPathMap = new TreeMap<>();

    /**
     * Holds the text, alignment, size and typeface of the layout. Its content rect sizes both the
     * animation and the frame.
     */
    private final TextDrawer drawer;
    /**
     * Never null, because setText turns null into "".
     */
    private String text = "";
    /**
     * Starts as still text; changeAnimation and restoreFromMemento replace it.
     */
    private AnimText animText = new DefaultAnimText();

    private int textColor = Color.WHITE;
    private int shadowColor = Color.BLACK;
    private int borderColor = Color.WHITE;
    /**
     * useBorder goes to every CharAnim together with borderColor; showBorder only decides whether
     * drawBorder's frame is drawn.
     */
    private boolean useBorder;
    private boolean showBorder;
    private float radiusShadow;
    private TextDrawer.SHADOWALIGN shadowAlign = TextDrawer.SHADOWALIGN.NONE;
    private Typeface typeface = Typeface.DEFAULT;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AnimTextSticker(Context context) {
        super();
        this.context = context;
        // The drawer starts with the empty text, centred.
        drawer = new TextDrawer(context, text);
        drawer.setTextAlign(TextDrawer.TEXTALIGN.CENTER);
        // Stroke style makes drawRect outline the frame instead of filling it.
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        drawer.setText(this.text);
        rebuildChars();
    }

    public String getText() {
        return text;
    }

    /**
     * Replaces the animation with a new instance of the class, running over duration ms from the
     * sticker's start.
     */
    public void changeAnimation(Class<? extends AnimText> animClass, long duration) {
        try {
            // Reflection needs an accessible no-arg constructor. On failure the sticker falls back
            // to still text rather than keeping the old animation.
            animText = animClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
            animText = new DefaultAnimText();
        }
        // Times come from the sticker's start, so that start must already be set. With start 2000
        // and duration 3000, the animation runs from 2000 to 5000.
        animText.setStartTime(getStartTime());
        animText.setEndTime(getStartTime() + duration);
        animText.setDuration(duration);
        // Rebuilds into the new animation, since the old CharAnims belonged to the previous one.
        rebuildChars();
    }

    public AnimText getAnimText() {
        return animText;
    }

    /**
     * One CharAnim per character at its laid-out origin, styled with the sticker's settings.
     */
    private void rebuildChars() {
        // Clearing first stops repeated rebuilds from piling up characters.
        animText.clearCharAnim();
        Rect[] draws = drawer.getDrawTextRects();
        Rect[] bounds = drawer.getBoundsTextRects();
        ArrayList<CharSequence> chars = new ArrayList<>();
        // The limit is larger than any possible number of pieces, so trailing empty lines are
        // kept: "ab\n" gives "ab" and "". Empty text gives one empty line. The newlines themselves
        // produce no characters.
        for (String line : text.split("\n", text.length() + 1)) {
            chars.addAll(Arrays.asList(TextDrawer.StringToArray(line)));
        }
        // The i-th character is paired with the i-th drawn rect; if the counts differ, the loop
        // stops at the shorter list.
        for (int i = 0; i < draws.length && i < chars.size(); i++) {
            CharAnim charAnim = new CharAnim(chars.get(i), animText);
            // The offset is the draw rect minus the glyph bounds: a draw left of 40 and a bounds
            // left of 3 place the character at x = 37.
            charAnim.setX(draws[i].left - bounds[i].left);
            charAnim.setY(draws[i].top - bounds[i].top);
            animText.addCharAnim(charAnim);
        }
        // Style is applied after the CharAnims exist, then the animation is set up with the size
        // of the laid-out text.
        applyStyle();
        Rect content = drawer.getContentRect();
        animText.initAnimText(content.width(), content.height());
    }

    private void applyStyle() {
        // Only restyles the current CharAnims without any new layout; the size is always taken
        // from the drawer's paint.
        for (int i = 0; i < animText.getCharSize(); i++) {
            CharAnim anim = animText.getCharAnimFromIndex(i);
            anim.setSize(drawer.getPaint().getTextSize());
            anim.setColor(textColor);
            anim.setShadowColor(shadowColor);
            anim.setPaintShadowLayer(shadowAlign);
            anim.setRadiusShadow(radiusShadow);
            anim.setTypeface(typeface);
            anim.setBorderColor(borderColor);
            anim.setUseBorder(useBorder);
        }
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        applyStyle();
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        applyStyle();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        applyStyle();
    }

    public boolean isUseBorder() {
        return useBorder;
    }

    public void setUseBorder(boolean useBorder) {
        this.useBorder = useBorder;
        applyStyle();
    }

    /**
     * Whether the selection frame is drawn around the sticker.
     */
    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    public TextDrawer.SHADOWALIGN getShadowAlign() {
        return shadowAlign;
    }

    public void setPaintShadowLayer(TextDrawer.SHADOWALIGN shadowAlign) {
        this.shadowAlign = shadowAlign;
        applyStyle();
    }

    public void setRadiusShadow(float radiusShadow) {
        this.radiusShadow = radiusShadow;
        applyStyle();
    }

    public TextDrawer.TEXTALIGN getTextAlign() {
        return drawer.getTextAlign();
    }

    public void setTextAlign(TextDrawer.TEXTALIGN textAlign) {
        // Alignment moves the characters, so a full rebuild is needed, not just applyStyle.
        drawer.setTextAlign(textAlign);
        rebuildChars();
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        // The drawer gets the typeface first so the rebuild lays out with it.
        drawer.setTypeface(typeface);
        rebuildChars();
    }

    /**
     * Records where the sticker is at timeDiff ms after its start.
     */
    public void addTouchPoint(float x, float y, long timeDiff) {
        // A second point at the same timeDiff replaces the first.
        createPathMap.put(timeDiff, new PointF(x, y));
    }

    private PointF getTouchPoint(long time) {
        PointF point = null;
        // Keys ascend, so the loop ends on the last point whose key is at most the elapsed time,
        // or on the first key if none is. With keys 0, 500 and 1000 and start 2000, time 2700
        // (elapsed 700) picks 500. Time 1900 (elapsed -100) picks 0 through the null check. An
        // empty map gives null.
        for (Map.Entry<Long, PointF> entry : createPathMap.entrySet()) {
            if (entry.getKey() <= time - getStartTime() || point == null) {
                point = entry.getValue();
            }
        }
        return point;
    }

    @Override
    public void drawInBitmapCanvas(Canvas canvas, long time) {
        // Saving and restoring keeps the translation and the frame's matrix out of later drawing.
        int save = canvas.save();
        Rect content = drawer.getContentRect();
        PointF point = getTouchPoint(time);
        // For content 200×80 and point (500,300), the canvas moves by (400,260).
        if (point != null) {
            // the touch point is the centre of the text
            canvas.translate(point.x - content.width() / 2f, point.y - content.height() / 2f);
        }
        animText.onDraw(canvas, time);
        if (showBorder) {
            // The canvas matrix already includes the translation, so the 3 px white frame lands on
            // the moved text.
            drawBorder(canvas, canvas.getMatrix(), 3, Color.WHITE);
        }
        canvas.restoreToCount(save);
    }

    /**
     * Draws the frame around the text, mapped through matrix.
     */
    public void drawBorder(Canvas canvas, Matrix matrix, int mBorderPaint_Width, int mStickerPaint_Color) {
        // The rect is in the drawer's own coordinates; the matrix passed in places it.
        RectF rect = new RectF(drawer.getContentRect());
        borderPaint.setStrokeWidth(mBorderPaint_Width);
        borderPaint.setColor(mStickerPaint_Color);
        int save = canvas.save();
        // setMatrix replaces the whole matrix; restoreToCount puts the earlier one back.
        canvas.setMatrix(matrix);
        canvas.drawRect(rect, borderPaint);
        canvas.restoreToCount(save);
    }

    @Override
    public void release() {
        animText.clearCharAnim();
        createPathMap.clear();
    }

    @Override
    public AnimTextStickerMemento createMemento() {
        AnimTextStickerMemento memento = new AnimTextStickerMemento();
        memento.setOriginatorMark(getOriginatorMark());
        memento.setStartTime(getStartTime());
        memento.setEndTime(getEndTime());
        memento.setCharSequence(text);
        memento.setTextColor(textColor);
        memento.setShadowColor(shadowColor);
        memento.setBorderColor(borderColor);
        memento.setRadiusShadow(radiusShadow);
        memento.setShadowAlign(shadowAlign);
        memento.setAlign(drawer.getTextAlign());
        memento.setTextSize(drawer.getPaint().getTextSize());
        memento.setAnimTextType(animTypeOf(animText));
        Rect content = drawer.getContentRect();
        memento.setWidth(content.width());
        memento.setHeight(content.height());
        // Only one touch point is saved: the one for elapsed time 0, which is key 0 or else the
        // first key.
        PointF point = getTouchPoint(getStartTime());
        if (point != null) {
            memento.setTouchPoint(point);
        }
        return memento;
    }

    @Override
    public void restoreFromMemento(ObjectMemento objectMemento) {
        // Other memento types are ignored completely, including the state held by the base class.
        if (!(objectMemento instanceof AnimTextStickerMemento)) {
            return;
        }
        super.restoreFromMemento(objectMemento);
        AnimTextStickerMemento memento = (AnimTextStickerMemento) objectMemento;
        textColor = memento.getTextColor();
        shadowColor = memento.getShadowColor();
        borderColor = memento.getBorderColor();
        radiusShadow = memento.getRadiusShadow();
        // A null shadow alignment, a null alignment or a size of 0 or less keeps the current
        // value.
        if (memento.getShadowAlign() != null) {
            shadowAlign = memento.getShadowAlign();
        }
        if (memento.getAlign() != null) {
            drawer.setTextAlign(memento.getAlign());
        }
        if (memento.getTextSize() > 0) {
            drawer.setTextSize(memento.getTextSize());
        }
        // Maps the saved type back to a class; null or an unknown type gives still text.
        Class<? extends AnimText> animClass = animClassOf(memento.getAnimTextType());
        try {
            animText = animClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            animText = new DefaultAnimText();
        }
        animText.setStartTime(getStartTime());
        animText.setEndTime(getEndTime());
        // setText comes last, so rebuildChars lays out with the restored alignment and size,
        // builds into the new animation and applies the restored colours.
        setText(memento.getCharSequence());
        PointF point = memento.getTouchPoint();
        // All touch points are replaced by one at key 0. If the memento holds none, a null is
        // stored and drawing skips the translation.
        createPathMap.clear();
        createPathMap.put(0L, point);
    }

    /**
     * A new sticker with the same text, style, animation, times and touch points.
     */
    @Override
    public AnimTextSticker clone() {
        // createMemento sets neither the typeface nor the border use, so both are set after the
        // restore; setTypeface rebuilds the characters.
        AnimTextSticker copy = new AnimTextSticker(context);
        copy.restoreFromMemento(createMemento());
        copy.setTypeface(typeface);
        copy.setUseBorder(useBorder);
        // The copy gets a new originatorMark instead of the original's.
        copy.originatorMark = System.nanoTime();
        copy.createPathMap.clear();
        // The whole touch history is copied, because the memento keeps only one point.
        copy.createPathMap.putAll(createPathMap);
        return copy;
    }

    /**
     * The inverse of animClassOf. Any other animation is saved as DEFAULT and comes back as still
     * text.
     */
    private static AnimTextType animTypeOf(AnimText animText) {
        if (animText instanceof FaderAnimText) return AnimTextType.FADER;
        if (animText instanceof FallAnimText) return AnimTextType.FALL;
        if (animText instanceof HorTranAnimText) return AnimTextType.HOR_TRAN;
        if (animText instanceof JumpAnimText) return AnimTextType.JUMP;
        if (animText instanceof RevealAnimText) return AnimTextType.REVEAL;
        if (animText instanceof VerTranAnimText) return AnimTextType.VER_TRAN;
        if (animText instanceof PopUpAnimText) return AnimTextType.POPUP;
        if (animText instanceof SkewAnimText) return AnimTextType.SKEW;
        if (animText instanceof HypercolorAnimText) return AnimTextType.COLOR;
        if (animText instanceof ZoomAnimText) return AnimTextType.ZOOM;
        if (animText instanceof Camera3DAnimText) return AnimTextType.CAMERA_3D;
        if (animText instanceof LeftEntry2AnimText) return AnimTextType.LEFT_ENTRY;
        if (animText instanceof ShakeAnimText) return AnimTextType.SHAKE;
        return AnimTextType.DEFAULT;
    }

    private static Class<? extends AnimText> animClassOf(AnimTextType type) {
        if (type == null) return DefaultAnimText.class;
        switch (type) {
            case FADER: return FaderAnimText.class;
            case FALL: return FallAnimText.class;
            case HOR_TRAN: return HorTranAnimText.class;
            case JUMP: return JumpAnimText.class;
            case REVEAL: return RevealAnimText.class;
            case VER_TRAN: return VerTranAnimText.class;
            case POPUP: return PopUpAnimText.class;
            case SKEW: return SkewAnimText.class;
            case COLOR: return HypercolorAnimText.class;
            case ZOOM: return ZoomAnimText.class;
            case CAMERA_3D: return Camera3DAnimText.class;
            case LEFT_ENTRY: return LeftEntry2AnimText.class;
            case SHAKE: return ShakeAnimText.class;
            default: return DefaultAnimText.class;
        }
    }
}
