/*
 * Clips the image's normal drawing to an oval filling the view, or to a rounded rectangle while
 * clipOutLines is set; the path is rebuilt from the current size on every draw, so a size change
 * needs no extra step.
 */
package mobi.alriro.lib.view.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view clipped to a circle, or to a rounded rectangle of clipRadius while clipOutLines is
 * on.
 */
public class CircleImageView extends AppCompatImageView {
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private boolean clipOutLines;
    /**
     * Defaults to 0, which gives square corners when clipOutLines is on.
     */
    private float clipRadius;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setClipOutLines(boolean clipOutLines) {
        this.clipOutLines = clipOutLines;
        invalidate();
    }

    public void setClipRadius(float clipRadius) {
        this.clipRadius = clipRadius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        if (clipOutLines) {
            clipPath.addRoundRect(rect, clipRadius, clipRadius, Path.Direction.CW);
        } else {
            // The oval fills the bounds, so only a square view gives a true circle.
            clipPath.addOval(rect, Path.Direction.CW);
        }
        // Saving before the clip and restoring after the image keeps the clip to this view's own
        // drawing.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
