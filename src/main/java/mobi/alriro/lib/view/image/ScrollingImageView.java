/*
 * Paints the current bitmap as an endless strip of scaled tiles that slides along the chosen
 * orientation. While the view is attached, each onDraw lowers offset by the magnitude of speed and
 * schedules the next animation frame, so drawing itself drives the loop, and detaching ends it.
 * The sign of speed does not change how offset moves. It only decides whether tile positions are
 * mirrored across the clip bounds, which reverses the visible direction. onDraw refreshes clipRect
 * before any mirror call reads it.
 */
package mobi.alriro.lib.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import imageview.ScrollOrientation;

public class ScrollingImageView extends ImageView {
    public ScrollOrientation orientation = ScrollOrientation.VERTICAL;

    public void setOrientation(ScrollOrientation orientation) {
        this.orientation = orientation;
        if (animating) {
            postInvalidateOnAnimation();
        }
    }

    /**
     * True between attach and detach. onDraw keeps scheduling frames only while it is set, and the
     * setters request a redraw only while it is set; otherwise their change shows on the next
     * ordinary draw.
     */
    public boolean animating;
    public float speed = 1;
    public final Rect clipRect = new Rect();
    /**
     * Start of the first tile along the scroll axis in pixels; at the start of each draw the wrap
     * loop brings it into the range (-tile length, 0].
     */
    public float offset = 0;


    // Mirrors the position when the speed is negative
    public final float mirrorX(float width, float x) {
        // imageAspect is clip width over clip height, so clip height times it gives the clip width
        // back. With a 1080 px clip, a 500 px tile at x -100 lands at 1080 - 500 + 100 = 680.
        float imageAspect = clipRect.width() / (float) clipRect.height();
        return speed < 0 ? clipRect.height() * imageAspect - width - x : x;
    }

    // Mirrors the position when the speed is negative
    public final float mirrorY(float height, float y) {
        // Clip width divided by the same aspect gives the clip height, so y is reflected within
        // the clip height in the same way.
        float imageAspect = clipRect.width() / (float) clipRect.height();
        return speed < 0 ? clipRect.width() / imageAspect - height - y : y;
    }

    public ScrollingImageView(Context context) {
        this(context, null);
    }

    public ScrollingImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollingImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!animating) {
            animating = true;
            postInvalidateOnAnimation();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animating) {
            animating = false;
            invalidate();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The drawable must be a BitmapDrawable; any other drawable or none falls back to the
        // default drawing.
        if (!(getDrawable() instanceof BitmapDrawable)) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        if (bitmap == null || canvas == null) {
            super.onDraw(canvas);
            return;
        }
        float aspect = bitmap.getWidth() / (float) bitmap.getHeight();
        // Fills clipRect for this frame; mirrorX and mirrorY read it, so this call must come
        // before the switch.
        canvas.getClipBounds(clipRect);
        switch (orientation) {
            case HORIZONTAL: {
                // Moves offset forward by whole tile widths (canvas height times aspect, the
                // bitmap scaled to the canvas height), so the first tile never starts a full tile
                // or more to the left.
                while (offset <= -canvas.getHeight() * aspect) {
                    offset += (canvas.getHeight() * aspect);
                }
                // Tiles are drawn from offset, one tile apart, until the canvas width is covered,
                // so the strip shows no gap while sliding.
                for (float y = offset; y < canvas.getWidth(); y += (canvas.getHeight() * aspect)) {
                    Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    // The whole bitmap is stretched into each tile; here the loop variable named y
                    // is the horizontal start.
                    RectF dst = new RectF(mirrorX(canvas.getHeight() * aspect, y), 0, mirrorX(canvas.getHeight() * aspect, y) + canvas.getHeight() * aspect, canvas.getHeight());
                    canvas.drawBitmap(bitmap, src, dst, null);
                }
                break;
            }
            case VERTICAL: {
                // Tile height is canvas width over aspect. A 400 x 200 bitmap on a 1080 px wide
                // canvas gives 540 px tiles, and offset wraps by that amount.
                while (offset <= -canvas.getWidth() / aspect) {
                    offset += (canvas.getWidth() / aspect);
                }
                for (float y = offset; y < canvas.getHeight(); y += (canvas.getWidth() / aspect)) {
                    Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    RectF dst = new RectF(0, mirrorY(canvas.getWidth() / aspect, y), canvas.getWidth(), mirrorY(canvas.getWidth() / aspect, y) + canvas.getWidth() / aspect);
                    canvas.drawBitmap(bitmap, src, dst, null);
                }
                break;
            }
        }

        // Offset always shrinks by the absolute speed. A speed of 0 stops scheduling frames until
        // a setter or an attach requests one.
        if (animating && speed != 0) {
            offset -= Math.abs(speed);
            postInvalidateOnAnimation();
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (animating) {
            postInvalidateOnAnimation();
        }
    }
}
