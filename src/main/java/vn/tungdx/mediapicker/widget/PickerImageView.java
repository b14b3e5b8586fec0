/*
 * Keeps its own selected flag instead of the View's. The mask and frame are painted after the
 * image, so both sit on top of it.
 */
package vn.tungdx.mediapicker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A square thumbnail of the picker grid. While selected it is dimmed and framed.
 */
public class PickerImageView extends AppCompatImageView {
    private final Paint borderPaint;
    private final Paint maskPaint;
    private boolean isSelected;

    public PickerImageView(Context context) {
        this(context, null);
    }

    public PickerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.parseColor("#FF6240"));
        // The 4 is in dp and is turned into pixels by the screen density, for example 4 × 2.75 =
        // 11 px.
        borderPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        maskPaint = new Paint();
        maskPaint.setColor(Color.parseColor("#66000000"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The cell is as high as the grid column is wide
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    public void setSelected(boolean selected) {
        // This override keeps its own flag and does not call super, so the View's own selected
        // state is untouched. A redraw happens only on a real change.
        if (isSelected != selected) {
            isSelected = selected;
            invalidate();
        }
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
            // A stroke is centred on its path, so the rectangle is inset by half the width to keep
            // the whole frame inside the view. An 11 px stroke is inset by 5.5 px.
            float half = borderPaint.getStrokeWidth() / 2;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, borderPaint);
        }
    }
}
