/*
 * Holds the picked colour as alpha plus hue, saturation and value. It draws that colour as panels
 * whose rects setUpRects derives from the view size, the padding and whether the alpha bar is
 * shown. onDraw maps the current values to tracker positions, and touch input goes the other way.
 * onTouchEvent chooses a panel on the first touch, and moveTracker turns each position into a
 * value and notifies the listener. The rects are rebuilt on a size change, or lazily whenever
 * satValRect has been cleared.
 */
package mobi.alriro.lib.sysbackground.widget.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.listener.ColorChangeListener;

/**
 * Colour picker: a saturation/value square, a hue bar on its right and, when shown, an alpha bar
 * below. Touching a part moves its tracker and reports the new colour to the listener.
 */
public class ColorPickerView extends View {
    /**
     * These identify which panel the current gesture drags. touchPanel holds one of them, or -1
     * for none.
     */
    private static final int PANEL_SAT_VAL = 0;
    private static final int PANEL_HUE = 1;
    private static final int PANEL_ALPHA = 2;

    private final float density;
    private final float huePanelWidth;
    private final float alphaPanelHeight;
    private final float panelSpacing;
    private final float drawingOffset;

    private final Paint satValPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint alphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * alpha runs from 0 to 255, hue from 0 to 360, and sat and val from 0 to 1. The starting state
     * is opaque black, with the hue tracker at the top of the bar.
     */
    private int alpha = 0xff;
    private float hue = 360f;
    private float sat = 0f;
    private float val = 0f;
    private boolean showAlphaPanel = false;
    private int touchPanel = -1;

    /**
     * A null satValRect means the rects must be rebuilt before drawing or hit testing. alphaRect
     * is null while the alpha bar is hidden.
     */
    private RectF satValRect;
    private RectF hueRect;
    private RectF alphaRect;

    private ColorChangeListener listener;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = getResources().getDisplayMetrics().density;
        huePanelWidth = 30f * density;
        alphaPanelHeight = 20f * density;
        panelSpacing = 10f * density;
        // drawingOffset is never below 5 px: at density 1 it is 5, and at density 3 it is 12.
        drawingOffset = Math.max(5f, 4f * density);

        trackerPaint.setStyle(Paint.Style.STROKE);
        trackerPaint.setStrokeWidth(2f * density);
        trackerPaint.setColor(Color.WHITE);
    }

    public int getColor() {
        // Alpha is passed separately because the HSV array carries no alpha.
        return Color.HSVToColor(alpha, new float[]{hue, sat, val});
    }

    /**
     * Moves the trackers to the colour. The listener is told only when fromUser is true.
     */
    public void updateColor(int color, boolean fromUser) {
        // Example: 0x80FF0000 gives alpha 128, hue 0, sat 1 and val 1. When set from code with
        // fromUser false, the listener is not called.
        int a = Color.alpha(color);
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        alpha = a;
        hue = hsv[0];
        sat = hsv[1];
        val = hsv[2];
        if (fromUser && listener != null) {
            listener.onColorChanged(getColor());
        }
        invalidate();
    }

    public void setAlphaSliderVisible(boolean visible) {
        if (showAlphaPanel != visible) {
            showAlphaPanel = visible;
            // Clearing satValRect forces new rects even when the size stays the same and
            // onSizeChanged is not called.
            satValRect = null;
            requestLayout();
            invalidate();
        }
    }

    public boolean getAlphaSliderVisible() {
        return showAlphaPanel;
    }

    /**
     * The inset of the panels from the view's edges, so that the trackers fit inside.
     */
    public float getDrawingOffset() {
        return drawingOffset;
    }

    public void setOnColorChangedListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setUpRects();
    }

    private void setUpRects() {
        float left = drawingOffset + getPaddingLeft();
        float top = drawingOffset + getPaddingTop();
        float right = getWidth() - drawingOffset - getPaddingRight();
        float bottom = getHeight() - drawingOffset - getPaddingBottom();
        // Example at 300 by 300 px, density 1, no padding: an offset of 5 gives satValRect 5,5 to
        // 255,295 and hueRect 265,5 to 295,295. With the alpha bar shown, both end at 265 and
        // alphaRect spans 5,275 to 295,295.
        float satValBottom = showAlphaPanel ? bottom - alphaPanelHeight - panelSpacing : bottom;
        satValRect = new RectF(left, top, right - huePanelWidth - panelSpacing, satValBottom);
        hueRect = new RectF(right - huePanelWidth, top, right, satValBottom);
        alphaRect = showAlphaPanel ? new RectF(left, bottom - alphaPanelHeight, right, bottom) : null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (satValRect == null) {
            setUpRects();
        }
        // A view too small for the insets and the fixed bar sizes leaves no area, so nothing is
        // drawn.
        if (satValRect.width() <= 0 || satValRect.height() <= 0) {
            return;
        }
        // saturation grows to the right, value to the top
        Shader valShader = new LinearGradient(satValRect.left, satValRect.top, satValRect.left, satValRect.bottom,
                Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        int pureHue = Color.HSVToColor(new float[]{hue, 1f, 1f});
        Shader satShader = new LinearGradient(satValRect.left, satValRect.top, satValRect.right, satValRect.top,
                Color.WHITE, pureHue, Shader.TileMode.CLAMP);
        // Multiplying white-to-black downward by white-to-hue rightward gives white top-left, the
        // pure hue top-right and black along the bottom. The shaders are rebuilt on each draw
        // because the hue may have changed.
        satValPaint.setShader(new ComposeShader(valShader, satShader, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(satValRect, satValPaint);
        // This position is the inverse of moveTracker: sat 0.5 with val 1 puts the tracker halfway
        // across the top edge.
        float px = satValRect.left + sat * satValRect.width();
        float py = satValRect.top + (1f - val) * satValRect.height();
        canvas.drawCircle(px, py, 6f * density, trackerPaint);

        // Seven evenly spaced stops for hues 360, 300 and so on down to 0, from top to bottom; hy
        // and moveTracker use the same mapping.
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{360f - i * 60f, 1f, 1f});
        }
        huePaint.setShader(new LinearGradient(hueRect.left, hueRect.top, hueRect.left, hueRect.bottom, hues, null,
                Shader.TileMode.CLAMP));
        canvas.drawRect(hueRect, huePaint);
        float hy = hueRect.top + (1f - hue / 360f) * hueRect.height();
        // The hue tracker is a bar 4 dp tall that reaches 2 dp past each side of the hue panel.
        canvas.drawRect(hueRect.left - 2f * density, hy - 2f * density, hueRect.right + 2f * density,
                hy + 2f * density, trackerPaint);

        if (showAlphaPanel && alphaRect != null) {
            int opaque = Color.HSVToColor(new float[]{hue, sat, val});
            // The bar runs from the colour fully opaque on the left to the same colour with alpha
            // 0 on the right, so ax puts alpha 255 at the left edge.
            alphaPaint.setShader(new LinearGradient(alphaRect.left, alphaRect.top, alphaRect.right, alphaRect.top,
                    opaque, opaque & 0x00ffffff, Shader.TileMode.CLAMP));
            canvas.drawRect(alphaRect, alphaPaint);
            float ax = alphaRect.left + (1f - alpha / 255f) * alphaRect.width();
            canvas.drawRect(ax - 2f * density, alphaRect.top - 2f * density, ax + 2f * density,
                    alphaRect.bottom + 2f * density, trackerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (satValRect == null) {
            // A touch can arrive after the rects were cleared and before the next draw, so they
            // are rebuilt here too.
            setUpRects();
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (satValRect.contains(x, y)) {
                    touchPanel = PANEL_SAT_VAL;
                } else if (hueRect.contains(x, y)) {
                    touchPanel = PANEL_HUE;
                } else if (alphaRect != null && alphaRect.contains(x, y)) {
                    touchPanel = PANEL_ALPHA;
                } else {
                    touchPanel = -1;
                    // Returning false on a down outside every panel leaves the rest of the gesture
                    // to other views.
                    return false;
                }
                moveTracker(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchPanel != -1) {
                    // Once a panel is chosen, moves keep updating it even outside its rect,
                    // because moveTracker clamps the position to the panel's edges.
                    moveTracker(x, y);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchPanel = -1;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveTracker(float x, float y) {
        if (touchPanel == PANEL_SAT_VAL) {
            // Example with satValRect left 5 and width 250: x 130 gives sat 0.5.
            sat = clamp((x - satValRect.left) / satValRect.width());
            val = 1f - clamp((y - satValRect.top) / satValRect.height());
        } else if (touchPanel == PANEL_HUE) {
            // y at the middle of the bar gives hue 180, at the top 360, and at the bottom 0.
            hue = 360f - clamp((y - hueRect.top) / hueRect.height()) * 360f;
        } else if (touchPanel == PANEL_ALPHA) {
            // x at the middle gives round(127.5) = 128, and x at the right edge gives 0.
            alpha = Math.round(255 - clamp((x - alphaRect.left) / alphaRect.width()) * 255);
        }
        // The listener hears every move, even one that leaves the colour unchanged.
        if (listener != null) {
            listener.onColorChanged(getColor());
        }
        invalidate();
    }

    private static float clamp(float v) {
        return Math.max(0f, Math.min(1f, v));
    }
}
