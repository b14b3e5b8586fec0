/*
 * Draws a color swatch framed by a thin border, laid over a checkerboard so that translucent
 * colors show their alpha. onSizeChanged builds the outer and inner rectangles and the checker
 * drawable from the padded size. onDraw paints the border, the checker and the color in that
 * order, so it relies on a size change having run first. setColor and setBorderColor store the
 * value and invalidate the view to repaint.
 */
package mobi.alriro.lib.sysbackground.widget.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import picker.AlphaPatternDrawable;

public class ColorPanelView extends View {

    /**
     * The width in pixels of the border
     * surrounding the color panel.
     */
    private final static float BORDER_WIDTH_PX = 1;

    /**
     * Display density, read in the constructor. It scales the checker square size, so the pattern
     * keeps the same dp size across screens.
     */
    public float density = 1f;

    /**
     * Both colors are ARGB ints, and both defaults are fully opaque.
     */
    public int borderColor = 0xff6E6E6E;
    public int color = 0xff000000;

    public Paint borderPaint;
    public Paint colorPaint;

    public RectF outerRect;
    public RectF innerRect;

    public AlphaPatternDrawable checkerDrawable;

    public ColorPanelView(Context context) {
        this(context, null);
    }

    public ColorPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        density = getContext().getResources().getDisplayMetrics().density;

        borderPaint = new Paint();
        colorPaint = new Paint();
    }

    /**
     * Get the color displayed by this view.
     */
    public int getColor() {
        return color;
    }

    /**
     * Set the color displayed by this view.
     */
    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    /**
     * Get the border color surrounding this view.
     */
    public int getBorderColor() {
        return borderColor;
    }

    /**
     * Set the border color surrounding this view.
     */
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Create the rectangle for the border
        // surrounding the color panel.
        outerRect = new RectF();
        // With w = 100, h = 50 and no padding, the outer rectangle spans 0..100 by 0..50 and the
        // inner one spans 1..99 by 1..49.
        outerRect.left   = getPaddingLeft();
        outerRect.right  = w - getPaddingRight();
        outerRect.top    = getPaddingTop();
        outerRect.bottom = h - getPaddingBottom();

        // The inner rectangle is used to draw the color of this view.
        innerRect = new RectF(outerRect.left + BORDER_WIDTH_PX,
                              outerRect.top + BORDER_WIDTH_PX,
                              outerRect.right - BORDER_WIDTH_PX,
                              outerRect.bottom - BORDER_WIDTH_PX);

        // The squares are 5 dp, so at density 2 each tile side is 10 px. The bounds are rounded
        // from the inner rectangle, which keeps the checker inside the border.
        checkerDrawable = new AlphaPatternDrawable((int) (5 * density));
        checkerDrawable.setBounds(
                Math.round(innerRect.left),
                Math.round(innerRect.top),
                Math.round(innerRect.right),
                Math.round(innerRect.bottom)
        );
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the spec sizes as given whatever the mode, so the view fills whatever space it is
        // offered, even under AT_MOST.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        RectF rect = innerRect;

        borderPaint.setColor(borderColor);
        // The border is a filled rectangle, not a stroke. The color rectangle painted over it
        // later leaves only the 1-pixel ring visible.
        canvas.drawRect(outerRect, borderPaint);

        if (checkerDrawable != null) {
            checkerDrawable.draw(canvas);
        }

        // Painted last so that a translucent color blends over the checker instead of being hidden
        // by it.
        colorPaint.setColor(color);
        canvas.drawRect(rect, colorPaint);
    }


}
