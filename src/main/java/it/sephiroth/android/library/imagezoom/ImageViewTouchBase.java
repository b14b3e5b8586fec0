package it.sephiroth.android.library.imagezoom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The app's fork of the zoomable image view: the picture is drawn through a base matrix that fits it to the
 * view and a user matrix {@link #userMatrix} that holds the user's scale and translation.
 */
public class ImageViewTouchBase extends AppCompatImageView {

    /** How a new picture is fitted to the view. */
    public enum DisplayType { NONE, FIT_TO_SCREEN, FIT_IF_BIGGER }

    /** the user's scale and translation */
    public Matrix userMatrix = new Matrix();
    /** scratch rectangle for translations */
    public RectF scrollRect = new RectF();
    protected final Matrix baseMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final float[] values = new float[9];
    private DisplayType displayType = DisplayType.FIT_TO_SCREEN;
    private float minZoom = 1.0f;
    private float maxZoom = 4.0f;

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setDisplayType(DisplayType type) {
        displayType = type;
    }

    public DisplayType getDisplayType() {
        return displayType;
    }

    /** Shows the bitmap with an initial user matrix and the zoom limits. */
    public void setImageBitmap(Bitmap bitmap, Matrix initialMatrix, float minZoom, float maxZoom) {
        super.setImageBitmap(bitmap);
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        userMatrix.reset();
        if (initialMatrix != null) {
            userMatrix.set(initialMatrix);
        }
        fitBase();
        applyMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            fitBase();
            applyMatrix();
        }
    }

    private void fitBase() {
        baseMatrix.reset();
        Drawable d = getDrawable();
        int w = getWidth();
        int h = getHeight();
        if (d == null || w == 0 || h == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        float scale;
        if (displayType == DisplayType.NONE) {
            scale = Math.max(w / dw, h / dh);
        } else if (displayType == DisplayType.FIT_IF_BIGGER) {
            scale = Math.min(1f, Math.min(w / dw, h / dh));
        } else {
            scale = Math.min(w / dw, h / dh);
        }
        baseMatrix.postScale(scale, scale);
        baseMatrix.postTranslate((w - dw * scale) / 2f, (h - dh * scale) / 2f);
    }

    protected void applyMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(userMatrix);
        setImageMatrix(displayMatrix);
    }

    /** The user's scale (1 = fitted). */
    public float getScale() {
        userMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public float getMaxScale() {
        return maxZoom;
    }

    public float getMinScale() {
        return minZoom;
    }

    /** Zooms to the scale around the view's centre. */
    public void zoomTo(float scale) {
        zoomTo(scale, getWidth() / 2f, getHeight() / 2f);
    }

    private void zoomTo(float scale, float cx, float cy) {
        scale = Math.max(minZoom, Math.min(maxZoom, scale));
        float delta = scale / getScale();
        userMatrix.postScale(delta, delta, cx, cy);
        applyMatrix();
    }

    /** Zooms to the scale around (cx, cy) over durationMs. */
    public void zoomTo(float scale, float cx, float cy, float durationMs) {
        float from = getScale();
        ValueAnimator animator = ValueAnimator.ofFloat(from, scale);
        animator.setDuration((long) durationMs);
        animator.addUpdateListener(a -> zoomTo((float) a.getAnimatedValue(), cx, cy));
        animator.start();
    }

    /** Moves the picture by (dx, dy). */
    public void postTranslate(float dx, float dy) {
        userMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    /** Scrolls the picture by (dx, dy), keeping it over the view. */
    public void panBy(double dx, double dy) {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF bounds = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(userMatrix);
        displayMatrix.mapRect(bounds);
        float x = (float) dx;
        float y = (float) dy;
        if (bounds.width() <= getWidth()) {
            x = 0;
        } else {
            x = Math.max(getWidth() - bounds.right, Math.min(-bounds.left, x));
        }
        if (bounds.height() <= getHeight()) {
            y = 0;
        } else {
            y = Math.max(getHeight() - bounds.bottom, Math.min(-bounds.top, y));
        }
        scrollRect.set(x, y, 0, 0);
        postTranslate(scrollRect.left, scrollRect.top);
    }
}
