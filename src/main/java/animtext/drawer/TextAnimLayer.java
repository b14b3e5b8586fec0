/*
 * Lays out, animates and draws a text material as per-character animations. layoutText builds or
 * reuses an AnimTextDrawer, collects its glyph rects, and turns each glyph into a CharAnim placed
 * relative to its bounds rect. It then sizes the material, positions the content by gravity and
 * styles every char from the material. draw translates by that offset, lets the AnimText render at
 * the material's play time, and adds underline or mid-line strokes. The pool field, cast to
 * TextMaterial, is the state every method shares; setText and restoreState pick the AnimText
 * class, and writeAnimType maps it back to an AnimTextType.
 */
package animtext.drawer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;

import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.mementos.materials.TextMaterialMeo;

import java.util.ArrayList;
import java.util.Arrays;

import mobi.alriro.animtext.AnimText;
import mobi.alriro.animtext.Camera3DAnimText;
import mobi.alriro.animtext.CharAnim;
import mobi.alriro.animtext.DefaultAnimText;
import mobi.alriro.animtext.FaderAnimText;
import mobi.alriro.animtext.FallAnimText;
import mobi.alriro.animtext.HorTranAnimText;
import mobi.alriro.animtext.HypercolorAnimText;
import mobi.alriro.animtext.JumpAnimText;
import mobi.alriro.animtext.LeftEntry2AnimText;
import mobi.alriro.animtext.PopUpAnimText;
import mobi.alriro.animtext.RevealAnimText;
import mobi.alriro.animtext.ShakeAnimText;
import mobi.alriro.animtext.SkewAnimText;
import mobi.alriro.animtext.VerTranAnimText;
import mobi.alriro.animtext.ZoomAnimText;
import mobi.alriro.animtext.mementos.AnimTextType;
import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.lib.instatextview.utils.ArabicUtils;

/**
 * 动态文本绘制类
 */
public final class TextAnimLayer extends TextLayer {

    /**
     * Top-left of the text content inside the material box, set by computeOffset; draw translates
     * the canvas by these.
     */
    public float offsetX, offsetY;
    /**
     * Content rect of the laid-out text, replaced by updateDrawer; its size feeds
     * updateMaterialSize, computeOffset and initAnimText.
     */
    public Rect bounds = new Rect();

    /**
     * Starts as the default animation; createAnim swaps in a new instance of the chosen class.
     */
    public AnimText animText = new DefaultAnimText();
    /**
     * Null until setText or the first layoutText; layoutText takes its first-layout branch while
     * this is null, and wrapText returns null.
     */
    public AnimTextDrawer drawer;
    /**
     * Used for underline and mid-line strokes; its width is fixed at 15 and its color is copied
     * from the first char on each draw.
     */
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextAnimLayer(TextMaterial material) {
        super(material);
        strokePaint.setStrokeWidth(15);
    }

    @Override
    public TextLayer copy(TextMaterial textMaterial) {
        // The copy keeps this layer's animation class but gets a fresh drawer and an end time
        // derived from the new material.
        TextAnimLayer textDrawer = new TextAnimLayer(textMaterial);
        textDrawer.setText(textMaterial.text, animText.getClass());
        return textDrawer;
    }

    @Override
    public void prepare() {
        // Size comes first because computeOffset places the content by gravity inside the
        // material's width and height.
        updateMaterialSize();
        computeOffset();
        ((TextMaterial) pool).resetShape();
    }

    @Override
    public void layoutText() {
        // First layout builds the drawer from the raw text with no wrapping or size fitting; later
        // calls take the else branch.
        if (drawer == null) {
            TextMaterial t = (TextMaterial) pool;
            if (t.text != null) {
                String strText = t.text.toString();
                AnimTextDrawer textDrawer = new AnimTextDrawer(t.context, t.text.toString());
                drawer = textDrawer;
                updateDrawer();
                Rect[] rects = textDrawer.getDrawTextRects();
                Rect[] bounds = textDrawer.getBoundsTextRects();
                ArrayList<CharSequence> chars = new ArrayList<>();
                // A positive limit keeps trailing empty lines, e.g. "ab\n" gives ["ab", ""]. The
                // glyph list holds no newline characters, and buildCharAnims pairs it with the
                // drawer's rects by index.
                String[] temps = strText.split("\n", strText.length());
                for (String temp : temps) {
                    chars.addAll(Arrays.asList(TextDrawer.StringToArray(temp)));
                }
                buildCharAnims(rects, chars, bounds);
                updateMaterialSize();
                computeOffset();
                t.resetShape();
            }
        } else {
            TextMaterial t = (TextMaterial) pool;
            String strText = t.text.toString();
            // Empty text skips relayout, but the char styles below are still reapplied to the
            // existing CharAnims.
            if (!TextUtils.isEmpty(strText)) {
                // A fitted size below 46 makes the text wrap first. This includes -1, which covers
                // having no parent, having no fit, or already fitting well.
                float size = fitTextSize(strText);
                if (size < 46) {
                    strText = wrapText();
                }
                // With auto-adjust, the size is refitted to the wrapped text's longest line; a
                // result of -1 leaves textSize as it is.
                if (t.autoAdjustText) {
                    float fSize = fitTextSize(strText);
                    if (fSize != -1) {
                        t.textSize = fSize;
                    }
                }
                // The drawer gets the wrapped text, while the material's own text is left
                // unchanged here.
                drawer.setText(strText);
                updateDrawer();
                Rect[] rects = drawer.getDrawTextRects();
                Rect[] bounds = drawer.getBoundsTextRects();
                ArrayList<CharSequence> chars = new ArrayList<>();
                String[] temps = strText.split("\n", strText.length());
                for (String temp : temps) {
                    chars.addAll(Arrays.asList(TextDrawer.StringToArray(temp)));
                }
                // In this branch the material is sized and offset before the char anims are built;
                // buildCharAnims reads only this.bounds, which updateDrawer has already set.
                updateMaterialSize();
                computeOffset();
                t.resetShape();
                buildCharAnims(rects, chars, bounds);
            }
        }

        // Runs on every call, including null or empty text, so existing CharAnims always pick up
        // the current material style.
        applyCharStyle();
    }

    /**
     * 重新调整时间的方法
     */
    public void adjustEndTime(long time) {
        // Caps the animation at the span from start to time. For example, start 1000, suggested
        // 3000 and time 2500 give animTime 1500 and end 2500. The material end is only ever
        // extended; otherwise the animation is given the material's current end.
        TextMaterial material = (TextMaterial) pool;
        final long startTime = material.getStartTime();
        material.setStartTime(startTime);
        long animTime = animText.getSuggestedTime();
        long duration = time - startTime;
        if (duration < animTime) {
            animTime = (int) duration;
        }
        long endTime = startTime + animTime;
        if (endTime > material.getEndTime()) {
            material.setEndTime(endTime);
        } else {
            animText.setEndTime(material.getEndTime());
        }
    }

    public void computeOffset() {
        TextMaterial material = (TextMaterial) this.pool;
        // Gravity places a content-sized box inside the material box. For example, a 400x200
        // material, 300x100 content and centered gravity give left 50 and top 50; the material's
        // own offsets are then added.
        Rect drawRect = new Rect(0, 0, (int) material.width, (int) material.height);
        Rect tempRect = new Rect();
        Gravity.apply(material.horTextGravity | material.verTextGravity,
                bounds.width(), bounds.height(), drawRect, tempRect);
        this.offsetX = tempRect.left + material.offsetX;
        this.offsetY = tempRect.top + material.offsetY;
    }

    /**
     * Rebuilds the material text with line breaks so each line fits the parent's interior width
     * minus 50, or 2000 without a parent. With auto-adjust it measures with the drawer's paint at
     * size 46, and it restores the paint size afterwards.
     */
    public String wrapText() {
        if (null == drawer) {
            return null;
        }
        TextMaterial t = (TextMaterial) pool;
        String text = t.text + "";
        Paint paint = drawer.getPaint();
        float textSize = paint.getTextSize();
        if (t.autoAdjustText) {
            paint.setTextSize(46);
        }
        // Non-Chinese text is split at whitespace and rejoined with single spaces; Chinese text is
        // split into the units from TextDrawer.StringToArray.
        final boolean ascii = !ArabicUtils.isChina(text);
        float width;
        if (t.getParent() == null) {
            width = 2000;
        } else {
            width = t.getParent().getInteriorWidth() - 50;
        }
        CharSequence[] arrays;
        String strText = t.text.toString();
        int index = 0;
        int tempLength;
        int length = 0;
        if (ascii) {
            arrays = strText.split("\\s+");
        } else {
            arrays = TextDrawer.StringToArray(strText);
        }
        // Finds the longest word, the last one on ties because of <=, so the wrap width can be
        // raised to hold it. For example, a word measuring 980 plus a 12-wide space against width
        // 900 gives maxWidth 993 and width 994.
        for (int i = 0; i < arrays.length; i++) {
            tempLength = arrays[i].length();
            if (length <= tempLength) {
                length = tempLength;
                index = i;
            }
        }
        String tempString = arrays[index].toString();
        float maxWidth = paint.measureText(tempString);
        maxWidth = maxWidth + paint.measureText(" ") + 1;
        float tempWidth;
        if (width < maxWidth) {
            width = Math.round(maxWidth + 1);
        }
        // Existing newlines are kept: lines that already fit are copied unchanged, and only wider
        // lines are broken word by word.
        String[] lines = text.split("\n", text.length());
        StringBuilder linebreak = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            tempWidth = paint.measureText(line);
            if (tempWidth <= width) {
                linebreak.append(line);
                if (i != lines.length - 1) {
                    linebreak.append("\n");
                }
            } else {
                if (ascii) {
                    arrays = line.split("\\s+");
                } else {
                    arrays = TextDrawer.StringToArray(line);
                }
                maxWidth = 0;
                boolean isException = false;
                // Greedy fill. For example, width 100 and words measuring 40, 40 and 40: the first
                // two fit (80), the third reaches 120, so the trailing space is dropped, a newline
                // is added, the width resets, and j-- retries that word on the new line.
                // isException marks that retry, and a second overflow in a row ends this line's
                // loop.
                for (int j = 0; j < arrays.length; j++) {
                    tempString = String.valueOf(arrays[j]);
                    if (ascii) {
                        tempString += " ";
                    }
                    tempWidth = paint.measureText(tempString);
                    maxWidth += tempWidth;
                    if (maxWidth <= width) {
                        linebreak.append(tempString);
                        isException = false;
                    } else {
                        if (isException) {
                            break;
                        } else {
                            if (ascii && linebreak.length() > 0) {
                                linebreak.deleteCharAt(linebreak.length() - 1);
                            }
                            linebreak.append("\n");
                            maxWidth = 0;
                            j--;
                            isException = true;
                        }
                    }
                }
                if (i != lines.length - 1) {
                    linebreak.append("\n");
                }
            }
        }
        text = linebreak.toString();
        // The paint belongs to the drawer, so the size that auto-adjust may have changed is put
        // back.
        paint.setTextSize(textSize);
        return text;
    }

    /**
     * Clears the old CharAnims and adds one per glyph at its draw rect's offset from its bounds
     * rect. For example, draw rect left 120 top 40 and bounds left 100 top 30 give x 20, y 10.
     * Pairing stops at the shorter of charBounds and chars, and bounds needs at least as many
     * entries as are paired.
     */
    public void buildCharAnims(Rect[] charBounds, ArrayList<CharSequence> chars, Rect[] bounds) {
        if (null == animText) {
            return;
        }
        animText.clearCharAnim();
        for (int i = 0; i < charBounds.length && i < chars.size(); i++) {
            CharAnim charAnim = new CharAnim(chars.get(i), animText);
            Rect charBound = charBounds[i];
            Rect bound = bounds[i];
            int x = charBound.left - bound.left;
            int y = charBound.top - bound.top;
            charAnim.setX(x);
            charAnim.setY(y);
            animText.addCharAnim(charAnim);
        }
        animText.initAnimText(this.bounds.width(), this.bounds.height());
    }

    /**
     * The material grows to fit the text but never shrinks below the adjusted shape size; for
     * example, shape 300x80 and text 250x120 give 300x120.
     */
    public void updateMaterialSize() {
        float textW = bounds.width();
        float textH = bounds.height();
        TextMaterial t = (TextMaterial) pool;
        float width = Math.max(t.adjustShapeWidth, textW);
        float height = Math.max(t.adjustShapeHeight, textH);
        t.width = width;
        t.height = height;
    }

    /**
     * Replaces the animation while holding the material's renderLock; a null class gives
     * DefaultAnimText. If instantiation fails, the error is printed and the previous animation
     * stays.
     */
    public void createAnim(Class<?> clz) {
        synchronized (((TextMaterial) pool).renderLock) {
            try {
                if (null != clz) {
                    Object o = clz.newInstance();
                    animText = (AnimText) o;
                } else {
                    animText = new DefaultAnimText();
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The translation is not undone here, so it also shifts the lines drawn below.
        canvas.translate(offsetX, offsetY);
        animText.setShowAnimDefaultState(false);
        animText.onDraw(canvas, ((TextMaterial) pool).playTime.getTimestamp());
        if (drawer != null) {
            TextMaterial t = (TextMaterial) pool;
            if (t.underline) {
                Paint paint = animText.getCharAnimFromIndex(0).getPaint();
                strokePaint.setColor(paint.getColor());
                strokePaint.setStyle(Paint.Style.STROKE);
                Paint.FontMetrics fm = paint.getFontMetrics();
                // Line height comes from font metrics. For example, ascent -40 and descent 10 give
                // 50, so the underline sits 50 below each line's top plus half the line spacing
                // offset.
                float textHeight = fm.descent - fm.ascent;
                Rect[] rects = drawer.getLineRects();
                for (Rect p : rects) {
                    float xS = p.left;
                    float tempY = (p.top + textHeight) + t.lineSpaceOffset / 2f;
                    float xE = p.right;
                    canvas.drawLine(xS, tempY, xE, tempY, strokePaint);
                }
            } else if (t.dashedLine) {
                Paint paint = animText.getCharAnimFromIndex(0).getPaint();
                strokePaint.setColor(paint.getColor());
                strokePaint.setStyle(Paint.Style.STROKE);
                Paint.FontMetrics fm = paint.getFontMetrics();
                float textHeight = fm.descent - fm.ascent;
                Rect[] rects = drawer.getLineRects();

                for (Rect p : rects) {
                    float xS = p.left;
                    float tempY = (p.top + textHeight / 2f) + t.lineSpaceOffset / 2f;
                    float xE = p.right;
                    canvas.drawLine(xS, tempY, xE, tempY, strokePaint);
                }
            }
        }
    }

    @Override
    public void writeAnimType(TextMaterialMeo m) {
        if (animText instanceof DefaultAnimText) {
            m.setAnimTextType(AnimTextType.DEFAULT);
        } else if (animText instanceof FaderAnimText) {
            m.setAnimTextType(AnimTextType.FADER);
        } else if (animText instanceof FallAnimText) {
            m.setAnimTextType(AnimTextType.FALL);
        } else if (animText instanceof HorTranAnimText) {
            m.setAnimTextType(AnimTextType.HOR_TRAN);
        } else if (animText instanceof JumpAnimText) {
            m.setAnimTextType(AnimTextType.JUMP);
        } else if (animText instanceof RevealAnimText) {
            m.setAnimTextType(AnimTextType.REVEAL);
        } else if (animText instanceof VerTranAnimText) {
            m.setAnimTextType(AnimTextType.VER_TRAN);
        } else if (animText instanceof PopUpAnimText) {
            m.setAnimTextType(AnimTextType.POPUP);
        } else if (animText instanceof SkewAnimText) {
            m.setAnimTextType(AnimTextType.SKEW);
        } else if (animText instanceof HypercolorAnimText) {
            m.setAnimTextType(AnimTextType.COLOR);
        } else if (animText instanceof ZoomAnimText) {
            m.setAnimTextType(AnimTextType.ZOOM);
        } else if (animText instanceof Camera3DAnimText) {
            m.setAnimTextType(AnimTextType.CAMERA_3D);
        } else if (animText instanceof LeftEntry2AnimText) {
            m.setAnimTextType(AnimTextType.LEFT_ENTRY);
        } else if (animText instanceof ShakeAnimText) {
            m.setAnimTextType(AnimTextType.SHAKE);
        }
    }

    @Override
    public void syncTimes() {
        if (animText == null) {
            return;
        }
        TextMaterial t = (TextMaterial) pool;
        animText.setStartTime(t.getStartTime());
        animText.setEndTime(t.getEndTime());
    }

    /**
     * Builds a new drawer for the sequence and a new animation of the given class, then fits the
     * end time. Returns with no change when the material has no text; char anims are built only by
     * layoutText.
     */
    public void setText(CharSequence sequence, Class<?> clz) {
        TextMaterial t = (TextMaterial) pool;
        if (t.text == null) {
            return;
        }
        AnimTextDrawer animTextDrawer = new AnimTextDrawer(t.context, sequence.toString());
        drawer = animTextDrawer;
        updateDrawer();
        createAnim(clz);
        adjustEndTime(t.getDuration());
    }

    @Override
    public void restoreState(TextMaterialMeo m) {
        Class<?> clz = null;
        AnimTextType animTextType = m.getAnimTextType();
        if (animTextType != null) {
            switch (animTextType) {
                case DEFAULT: {
                    clz = DefaultAnimText.class;
                    break;
                }
                case FADER: {
                    clz = FaderAnimText.class;
                    break;
                }
                case FALL: {
                    clz = FallAnimText.class;
                    break;
                }
                case HOR_TRAN: {
                    clz = HorTranAnimText.class;
                    break;
                }
                case JUMP: {
                    clz = JumpAnimText.class;
                    break;
                }
                case REVEAL: {
                    clz = RevealAnimText.class;
                    break;
                }
                case VER_TRAN: {
                    clz = VerTranAnimText.class;
                    break;
                }
                case SKEW: {
                    clz = SkewAnimText.class;
                    break;
                }
                case COLOR: {
                    clz = HypercolorAnimText.class;
                    break;
                }
                case POPUP: {
                    clz = PopUpAnimText.class;
                    break;
                }
                case CAMERA_3D: {
                    clz = Camera3DAnimText.class;
                    break;
                }
                case ZOOM: {
                    clz = ZoomAnimText.class;
                    break;
                }
                case LEFT_ENTRY: {
                    clz = LeftEntry2AnimText.class;
                    break;
                }
                case SHAKE: {
                    clz = ShakeAnimText.class;
                    break;
                }
            }
        } else {
            clz = DefaultAnimText.class;
        }
        setText(m.getCharSequence(), clz);
        // When the saved adjust size is 0, the wrapped text is written back to the material, with
        // updateEnabled false during the write and true afterwards.
        if (m.getAdjustTextSize() == 0) {
            String text = wrapText();
            TextMaterial t = (TextMaterial) pool;
            t.updateEnabled = false;
            t.setText(text);
            t.updateEnabled = true;
        }
    }

    @Override
    public void updateEndTime(long endTime) {
        if (animText != null) {
            animText.setEndTime(endTime);
            long duration = endTime - ((TextMaterial) pool).getStartTime();
            animText.setDuration(duration);
        }
    }

    @Override
    public void updateStartTime(long startTime) {
        if (animText != null) {
            animText.setStartTime(startTime);
        }
    }

    @Override
    public void updateAlpha() {
        if (animText != null) {
            for (int i = 0; i < animText.getCharSize(); i++) {
                try {
                    CharAnim anim = animText.getCharAnimFromIndex(i);
                    if (anim == null) {
                        continue;
                    }
                    TextMaterial t = (TextMaterial) pool;
                    anim.setAlpha((int) (t.textAlpha * t.alphaScale));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void refresh() {
        applyCharStyle();
    }

    /**
     * Fits the longest line, the first of equal length, using the material's typeface against the
     * parent's interior width minus 50. If too wide, it shrinks by 1 until narrower, or returns -1
     * at 0. If narrower than that width minus 30 and below 150, it grows by 1 until reaching the
     * capacity, or returns 150 at the cap. Any other case, including no parent, returns -1. For
     * example, interior 1000 gives screen width 950 and capacity 920.
     */
    public float fitTextSize(String str) {
        TextMaterial t = (TextMaterial) pool;
        if (null == t.getParent()) {
            return -1;
        }
        String[] strs = str.split("\n", str.length());
        String tempStr = null;
        for (String s : strs) {
            if (tempStr == null || tempStr.length() < s.length()) {
                tempStr = s;
            }
        }
        if (tempStr == null) {
            return -1;
        }
        Paint paint = new Paint();
        float textSize = t.textSize;
        paint.setTextSize(textSize);
        paint.setTypeface(t.typeface);
        float screenWidth = t.getParent() == null ? 2000 : t.getParent().getInteriorWidth() - 50;
        Rect rect = new Rect();
        paint.getTextBounds(tempStr, 0, tempStr.length(), rect);
        float realWidth = rect.width();
        if (realWidth > screenWidth) {
            do {
                textSize -= 1f;
                if (!(textSize > 0)) {
                    return -1;
                }
                paint.setTextSize(textSize);
                paint.getTextBounds(tempStr, 0, tempStr.length(), rect);
            } while (!(rect.width() < screenWidth));
            return textSize;
        } else {
            float capacity = screenWidth - 30;
            if (realWidth < capacity && textSize < 150) {
                while (true) {
                    textSize += 1f;
                    if (!(textSize <= 150)) {
                        break;
                    }
                    paint.setTextSize(textSize);
                    paint.getTextBounds(tempStr, 0, tempStr.length(), rect);
                    if (rect.width() >= capacity) {
                        return textSize;
                    }
                }
                if (rect.width() < screenWidth) {
                    return 150;
                } else {
                    return -1;
                }
            }
        }
        return -1;
    }

    /**
     * Copies each material style field to every CharAnim. Alpha here is the raw textAlpha, without
     * the alphaScale that updateAlpha applies.
     */
    public void applyCharStyle() {
        for (int i = 0; animText != null && i < animText.getCharSize(); i++) {
            CharAnim anim = animText.getCharAnimFromIndex(i);
            TextMaterial t = (TextMaterial) pool;
            anim.setSize(t.textSize);
            anim.setAlpha(t.textAlpha);
            anim.setColor(t.textColor);
            anim.setShadowColor(t.shadowColor);
            anim.setDxShadow(t.dxShadow);
            anim.setDyShadow(t.dyShadow);
            anim.setPaintShadowLayer(t.shadowAlign);
            anim.setSkew(t.skew);
            anim.setRadiusShadow(t.radiusShadow);
            anim.setTypeface(t.typeface);
            anim.setBorderColor(t.borderColor);
            anim.setBorderAlpha(t.borderAlpha);
            anim.setUseBorder(t.hasBorder);
            anim.setBoldIncline(t.bold, t.incline);
            anim.setBorderWidth(t.borderWidth);
        }
    }

    /**
     * Pushes align, size, typeface and spacing to the drawer, re-measures it, and takes its
     * content rect as bounds. It must run before updateMaterialSize and computeOffset, which read
     * bounds.
     */
    public void updateDrawer() {
        if (null == drawer) {
            return;
        }
        TextMaterial t = (TextMaterial) pool;
        drawer.setTextAlign(t.align);
        drawer.setTextSize(t.textSize);
        drawer.setTypeface(t.typeface);
        drawer.setLineSpaceOffset(t.lineSpaceOffset);
        drawer.setTextSpaceOffset(t.textSpaceOffset);
        drawer.refresh();
        bounds = drawer.getContentRect();
    }
}
