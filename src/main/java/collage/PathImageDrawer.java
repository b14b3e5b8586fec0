/*
 * Draws one collage cell: the cell's bitmap is painted through its image matrix but clipped to a
 * shape path by layer compositing. draw() fills the shape into an offscreen layer, draws the
 * bitmap with SRC_IN so only filled pixels keep image content, then composites the layer and adds
 * optional highlight and mask overlays. In free-move mode the shape is first cut down to the
 * rectangle that the scaled and translated bitmap covers. The owning ImageLayout supplies the
 * bitmap, matrix, size and flags on each draw.
 */
package collage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Log;

import mobi.alriro.lib.collage.R;
import mobi.alriro.lib.collage.core.ImageLayout;
import mobi.alriro.lib.collage.core.LinePathImageLayout;
import mobi.alriro.lib.collage.core.ShapePathImageLayout;

public final class PathImageDrawer implements LayoutDrawable {
    public Path clipPath;
    public final ImageLayout layout;
    /**
     * dx and dy persist between draws and change only when layout.freeMove is true.
     */
    public float dx = 0f;
    public float dy = 0f;

    public PathImageDrawer(ImageLayout layout, Path path) {
        this.layout = layout;
        clipPath = path;
        BitmapFactory.decodeResource(layout.getResources(), R.mipmap.img_pull_btn_h);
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
            // The covered rectangle uses only the matrix scale; for example, a 400x300 bitmap at
            // scale 1.5 gives a 600x450 rectangle at the origin, which is moved by the translation
            // later. A null or recycled bitmap leaves maskPath empty.
            int maxHeight = (int) (bitmap.getHeight() * matrixNumber[Matrix.MSCALE_Y]);
            int maxWidth = (int) (bitmap.getWidth() * matrixNumber[Matrix.MSCALE_X]);
            maskRectF.set(0, 0, maxWidth, maxHeight);
            maskPath.addRect(maskRectF, Path.Direction.CCW);

            Log.e("drawInView", "scaleX=" + matrixNumber[Matrix.MSCALE_X] + "-----scaleY=" + matrixNumber[Matrix.MSCALE_Y] + "-----width=" + bitmap.getWidth()
                            + "-----height=" + bitmap.getHeight() + "imageLayout.getWidth()=" + layout.getWidth()
                            + "-----imageLayout.getHeight()=" + layout.getHeight() + "-----maxWidth+=" + maxWidth
                            + "------maxHeight=" + maxHeight);
        }

        // The layer limits the compositing below to the layout's size, so SRC_IN sees only the
        // shape drawn here and not what is already on the canvas.
        int savetag = canvas.saveLayer(0, 0, layout.getWidth(), layout.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The draw filter stays set on the canvas after this method returns.
        canvas.setDrawFilter(pfd);

        Paint resultPaint = new Paint();
        resultPaint.setColor(Color.WHITE);//画笔颜色
        resultPaint.setStyle(Paint.Style.FILL);
        resultPaint.setStrokeWidth(100);
        resultPaint.setAntiAlias(true);//不显示锯齿
        resultPaint.setFilterBitmap(true);//使画面更加清晰

        Path path = clipPath;
        // With a null clip path the layer stays empty, so the SRC_IN bitmap draw below leaves
        // nothing visible.
        if (path != null) {
            boolean moveResult = layout.freeMove;
            if (moveResult) {
                if (moveResult) {
                    //行、列的偏移量
                    dx = matrixNumber[Matrix.MTRANS_X];
                    dy = matrixNumber[Matrix.MTRANS_Y];
                }
                Log.e("drawInView", "dx=" + dx + "-------dy=" + dy + "-------isScrolling=" + layout.scrolled);
                // For example, a translation of (20, -10) moves the 600x450 rectangle to span
                // 20..620 by -10..440, and intersecting it with the shape fills only the part the
                // image covers; an empty mask gives an empty intersection and nothing is filled.
                resetPath.addPath(maskPath, dx, dy);
                resetPath.op(path, Path.Op.INTERSECT);
                canvas.drawPath(resetPath, resultPaint);
            } else {
                // Without free move the whole shape is filled, so the bitmap shows wherever it
                // overlaps the shape.
                canvas.drawPath(path, resultPaint);
            }
        }


        //设置混合模式
        resultPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        //注意：drawpath 和 bitmap 顺序不能颠倒
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, imgMatrix, resultPaint);
        }

        resultPaint.setXfermode(null);

        // Restoring composites the clipped image onto the canvas; the overlays below are drawn
        // outside the layer, so SRC_IN does not clip them.
        canvas.restoreToCount(savetag);

        // The highlight fills just the shape for line and shape layouts and the whole canvas
        // otherwise, in a fixed overlay color.
        if (layout.avoid) {
            if (layout instanceof LinePathImageLayout || (layout instanceof ShapePathImageLayout && clipPath != null)) {
                Paint p = new Paint();
                p.setStyle(Paint.Style.FILL);
                p.setColor(Color.parseColor("#99B6FA2D"));
                canvas.drawPath(clipPath, p);
            } else {
                canvas.drawColor(Color.parseColor("#99B6FA2D"));
            }
        }
        // The mask color is painted last over the whole canvas, on top of the image and any
        // highlight.
        if (layout.maskEnabled) {
            canvas.drawColor(layout.getMaskColor());
        }
    }
}
