package mobi.alriro.cutoutlayout.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import mobi.alriro.cutoutlayout.widget.adapter.CutoutShapeAdapter;

/**
 * Shows the picture to cut a sticker out of. In draw mode the finger outlines the part to keep;
 * in shape mode one of CutoutShapeAdapter's shapes is laid over the picture and dragged into
 * place. getCutoutBitmap gives the part inside the outline, transparent around it.
 */
public class CutoutView extends View {
    public Bitmap bitmap;
    /** the shape of shape mode, -1 in draw mode */
    public int shape = -1;
    /** the outline drawn in draw mode, in the view's pixels: x0, y0, x1, y1, ... */
    public final ArrayList<Float> points = new ArrayList<>();
    /** where the shape lies, in the view's pixels */
    public final RectF shapeRect = new RectF();
    public final Matrix imageMatrix = new Matrix();
    public final RectF imageRect = new RectF();

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX;
    private float lastY;

    public CutoutView(Context context) {
        this(context, null);
    }

    public CutoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        linePaint.setPathEffect(new DashPathEffect(new float[]{12f, 8f}, 0f));
    }

    /** The cut-out view of the screen under root, or null. */
    public static CutoutView find(View root) {
        if (root instanceof CutoutView) {
            return (CutoutView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                CutoutView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        points.clear();
        updateImageMatrix();
        invalidate();
    }

    /** Lays the shape over the middle of the picture (shape mode). */
    public void setShape(int shape) {
        this.shape = shape;
        float side = Math.min(imageRect.width(), imageRect.height()) * 0.6f;
        shapeRect.set(imageRect.centerX() - side / 2, imageRect.centerY() - side / 2,
                imageRect.centerX() + side / 2, imageRect.centerY() + side / 2);
        invalidate();
    }

    /** Back to outlining by finger; the last outline is dropped. */
    public void setDrawMode() {
        shape = -1;
        points.clear();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateImageMatrix();
        if (shape != -1) {
            setShape(shape);
        }
    }

    /** Fits the picture into the view, centred. */
    private void updateImageMatrix() {
        imageMatrix.reset();
        imageRect.setEmpty();
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float dx = (getWidth() - bitmap.getWidth() * scale) / 2f;
        float dy = (getHeight() - bitmap.getHeight() * scale) / 2f;
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate(dx, dy);
        imageRect.set(dx, dy, dx + bitmap.getWidth() * scale, dy + bitmap.getHeight() * scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (shape == -1) {
                    points.clear();
                    points.add(x);
                    points.add(y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (shape == -1) {
                    points.add(x);
                    points.add(y);
                } else {
                    shapeRect.offset(x - lastX, y - lastY);
                }
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /** The outline in the given space: view pixels with an identity matrix, picture pixels with the inverse of imageMatrix. */
    private Path outline(Matrix toSpace, RectF bounds) {
        if (shape != -1) {
            RectF rect = new RectF(shapeRect);
            toSpace.mapRect(rect);
            bounds.set(rect);
            return CutoutShapeAdapter.createShape(shape, rect);
        }
        if (points.size() < 6) {
            return null;
        }
        float[] pts = new float[points.size()];
        for (int i = 0; i < pts.length; i++) {
            pts[i] = points.get(i);
        }
        toSpace.mapPoints(pts);
        Path path = new Path();
        path.moveTo(pts[0], pts[1]);
        bounds.set(pts[0], pts[1], pts[0], pts[1]);
        for (int i = 2; i < pts.length; i += 2) {
            path.lineTo(pts[i], pts[i + 1]);
            bounds.union(pts[i], pts[i + 1]);
        }
        path.close();
        return path;
    }

    /**
     * The part of the picture inside the outline, at the picture's own size, transparent around
     * the outline; null without a picture or an outline over it.
     */
    public Bitmap getCutoutBitmap() {
        if (bitmap == null) {
            return null;
        }
        Matrix toBitmap = new Matrix();
        if (!imageMatrix.invert(toBitmap)) {
            return null;
        }
        RectF bounds = new RectF();
        Path path = outline(toBitmap, bounds);
        if (path == null || !bounds.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return null;
        }
        int left = (int) bounds.left;
        int top = (int) bounds.top;
        int width = (int) Math.ceil(bounds.right) - left;
        int height = (int) Math.ceil(bounds.bottom) - top;
        if (width < 1 || height < 1) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.translate(-left, -top);
        canvas.clipPath(path);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, imageMatrix, bitmapPaint);
        Path path = outline(new Matrix(), new RectF());
        if (path != null) {
            canvas.drawPath(path, linePaint);
        }
    }
}
