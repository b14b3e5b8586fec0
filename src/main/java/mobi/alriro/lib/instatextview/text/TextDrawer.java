package mobi.alriro.lib.instatextview.text;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;

/**
 * Lays out a multi-line text character by character. For each drawable character it keeps the
 * rect its glyph covers in the layout (getDrawTextRects) and the glyph's own bounds relative to
 * its drawing origin (getBoundsTextRects), so the origin of character i is
 * (draw.left - bounds.left, draw.top - bounds.top). Lines are aligned by TEXTALIGN inside the
 * widest line; every setter lays the text out again through updateData().
 */
public class TextDrawer {

    /**
     * Direction of a text shadow, NONE for no shadow.
     */
    public enum SHADOWALIGN {
        NONE, LEFT, RIGHT, TOP, BOTTOM, CENTER, LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM
    }

    /**
     * Horizontal alignment of the lines.
     */
    public enum TEXTALIGN {
        LEFT, CENTER, RIGHT
    }

    protected Context context;
    protected String text;
    protected final Paint paint;
    protected TEXTALIGN textAlign = TEXTALIGN.LEFT;
    /**
     * Extra pixels between lines and between characters.
     */
    protected int lineSpaceOffset;
    protected int textSpaceOffset;

    private Rect[] drawTextRects = new Rect[0];
    private Rect[] boundsTextRects = new Rect[0];
    private Rect[] lineRects = new Rect[0];
    private Rect contentRect = new Rect();

    public TextDrawer(Context context, String text) {
        this.context = context;
        this.text = text;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setTextSize(60);
        updateData();
    }

    /**
     * Splits a line into the units drawn one by one: user-perceived characters, so a surrogate pair
     * or a letter with its combining marks stays one unit. Null gives an empty array.
     */
    public static String[] StringToArray(String text) {
        if (text == null || text.isEmpty()) {
            return new String[0];
        }
        List<String> list = new ArrayList<>();
        BreakIterator iterator = BreakIterator.getCharacterInstance();
        iterator.setText(text);
        int start = iterator.first();
        for (int end = iterator.next(); end != BreakIterator.DONE; start = end, end = iterator.next()) {
            list.add(text.substring(start, end));
        }
        return list.toArray(new String[0]);
    }

    public void setText(String text) {
        this.text = text;
        updateData();
    }

    public String getText() {
        return text;
    }

    public void setTextAlign(TEXTALIGN textAlign) {
        this.textAlign = textAlign;
        updateData();
    }

    public TEXTALIGN getTextAlign() {
        return textAlign;
    }

    public void setTextSize(float size) {
        paint.setTextSize(size);
        updateData();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        updateData();
    }

    public void setLineSpaceOffset(int lineSpaceOffset) {
        this.lineSpaceOffset = lineSpaceOffset;
        updateData();
    }

    public void setTextSpaceOffset(int textSpaceOffset) {
        this.textSpaceOffset = textSpaceOffset;
        updateData();
    }

    public Paint getPaint() {
        return paint;
    }

    public Rect[] getDrawTextRects() {
        return drawTextRects;
    }

    public Rect[] getBoundsTextRects() {
        return boundsTextRects;
    }

    public Rect[] getLineRects() {
        return lineRects;
    }

    public Rect getContentRect() {
        return contentRect;
    }

    /**
     * Lays the text out again. Lines are split at "\n" (trailing empty lines kept), each line is as
     * tall as the font's ascent-to-descent plus lineSpaceOffset between lines, and characters
     * advance by their measured width plus textSpaceOffset.
     */
    public void updateData() {
        if (text == null) {
            drawTextRects = new Rect[0];
            boundsTextRects = new Rect[0];
            lineRects = new Rect[0];
            contentRect = new Rect();
            return;
        }
        String[] lines = text.split("\n", text.length() + 1);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;

        String[][] lineChars = new String[lines.length][];
        float[] lineWidths = new float[lines.length];
        float maxWidth = 0;
        int charCount = 0;
        for (int i = 0; i < lines.length; i++) {
            lineChars[i] = StringToArray(lines[i]);
            float width = 0;
            for (String c : lineChars[i]) {
                width += paint.measureText(c);
            }
            if (lineChars[i].length > 1) {
                width += textSpaceOffset * (lineChars[i].length - 1);
            }
            lineWidths[i] = width;
            maxWidth = Math.max(maxWidth, width);
            charCount += lineChars[i].length;
        }

        Rect[] draws = new Rect[charCount];
        Rect[] bounds = new Rect[charCount];
        Rect[] linesOut = new Rect[lines.length];
        int index = 0;
        for (int i = 0; i < lines.length; i++) {
            float top = i * (lineHeight + lineSpaceOffset);
            float baseline = top - fm.ascent;
            float startX = 0;
            if (textAlign == TEXTALIGN.CENTER) {
                startX = (maxWidth - lineWidths[i]) / 2f;
            } else if (textAlign == TEXTALIGN.RIGHT) {
                startX = maxWidth - lineWidths[i];
            }
            float x = startX;
            for (String c : lineChars[i]) {
                Rect bound = new Rect();
                paint.getTextBounds(c, 0, c.length(), bound);
                int originX = Math.round(x);
                int originY = Math.round(baseline);
                draws[index] = new Rect(originX + bound.left, originY + bound.top, originX + bound.right, originY + bound.bottom);
                bounds[index] = bound;
                index++;
                x += paint.measureText(c) + textSpaceOffset;
            }
            linesOut[i] = new Rect(Math.round(startX), Math.round(top), Math.round(startX + lineWidths[i]), Math.round(top + lineHeight));
        }
        float height = lines.length * lineHeight + (lines.length - 1) * lineSpaceOffset;
        drawTextRects = draws;
        boundsTextRects = bounds;
        lineRects = linesOut;
        contentRect = new Rect(0, 0, Math.round(maxWidth), Math.max(0, Math.round(height)));
    }
}
