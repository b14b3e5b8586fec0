/*
 * Draws a collage cell whose bitmap is clipped to a special shape path, with a hairline cut along
 * the outline. The shape is filled into an offscreen layer and its outline erased with a DST_OUT
 * stroke. The bitmap is then drawn with SRC_IN so it appears only where fill remains, and the
 * layer is composited before the optional highlight and mask overlays. Both paints are built once
 * in the constructor and reused on every draw.
 */
package collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import mobi.alriro.lib.collage.core.ImageLayout;
import mobi.alriro.lib.collage.core.SpecialShapePathImageLayout;

public final class SpecialShapeDrawer implements LayoutDrawable {
    public final Path clipPath; //数据源
    public Paint fillPaint,strokePaint;
    public final ImageLayout layout;

    public SpecialShapeDrawer(ImageLayout layout, Path path) {
        clipPath = path;
        this.layout = layout;

        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setFilterBitmap(true);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.BLACK);
        // Width 0 draws a one-pixel hairline whatever the canvas scale; DST_OUT removes layer
        // content wherever the stroke lands.
        strokePaint.setStrokeWidth(0);
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        strokePaint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas) {
        Path resetPath = new Path();
        //bitmap
        Bitmap bitmap = layout.getmBitmap();
        Path maskPath = new Path();
        final RectF maskRectF = new RectF();
        //矩阵
        Matrix imgMatrix = layout.getImageMatrix();
        float[] matrixNumber = new float[9];
        imgMatrix.getValues(matrixNumber);
        if (bitmap != null && !bitmap.isRecycled()) {
            int maxHeight = (int) (bitmap.getHeight() * matrixNumber[Matrix.MSCALE_Y]);
            int maxWidth = (int) (bitmap.getWidth() * matrixNumber[Matrix.MSCALE_X]);
            maskRectF.set(0, 0, maxWidth, maxHeight);
            maskPath.addRect(maskRectF, Path.Direction.CCW);
        }
        // The filter is set before the layer is saved and stays on the canvas afterwards.
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(pfd);

        // This layer spans the whole canvas rather than the layout's size.
        int savetag = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);

        Path path = clipPath;
        if (path != null) {
            boolean moveResult = layout.freeMove;
            if (moveResult) {
                //行、列的偏移量
                float dx = 0f;
                float dy = 0f;
                if (moveResult) {
                    dx = matrixNumber[Matrix.MTRANS_X];
                    dy = matrixNumber[Matrix.MTRANS_Y];
                }
                resetPath.addPath(maskPath, dx, dy);
                resetPath.op(path, Path.Op.INTERSECT);
                canvas.drawPath(resetPath, fillPaint);
            } else {
                canvas.drawPath(path, fillPaint);
            }
            // Stroking after the fill erases the outline, so the bitmap drawn next leaves a thin
            // transparent edge around the shape.
            canvas.drawPath(path, strokePaint);
        }


        //设置混合模式
        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        //注意：drawpath 和 bitmap 顺序不能颠倒
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, imgMatrix, fillPaint);
        }

        // fillPaint is reused, so the blend mode must be cleared here; otherwise the next draw's
        // shape fill would use SRC_IN on an empty layer and show nothing.
        fillPaint.setXfermode(null);

        canvas.restoreToCount(savetag);

        if (layout.avoid) {
            // Only a SpecialShapePathImageLayout gets a shape-only highlight; any other layout is
            // covered in full.
            if (layout instanceof SpecialShapePathImageLayout && clipPath != null) {
                Paint p = new Paint();
                p.setStyle(Paint.Style.FILL);
                p.setColor(Color.parseColor("#99B6FA2D"));
                canvas.drawPath(clipPath, p);
            } else {
                canvas.drawColor(Color.parseColor("#99B6FA2D"));
            }
        }
        // The mask color goes over the whole canvas after everything else.
        if (layout.maskEnabled) {
            canvas.drawColor(layout.getMaskColor());
        }

    }

}
