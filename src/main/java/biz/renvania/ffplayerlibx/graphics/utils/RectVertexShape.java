/*
 * Rectangle shape whose four vertices run top-left, top-right, bottom-right, bottom-left.
 * computeVertices takes them from sourceRect when it has positive size. Otherwise it builds a box
 * from width, height and gravity inside a 2000-unit area centred on the origin with y up. The
 * sized constructors call update() at once, while the no-argument one leaves the lists empty until
 * update() is called.
 */
package biz.renvania.ffplayerlibx.graphics.utils;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;

/**
 * 4个顶点的矩形图形
 *
 */
public final class RectVertexShape extends VertexShape {

    public RectF sourceRect; // 源显示区域

    public int gravity = Gravity.CENTER;// 重力

    /**
     * Stores the rect by reference; null places the shape from width, height and gravity.
     */
    public void setSourceRect(RectF sourceRect) {
        this.sourceRect = sourceRect;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public RectVertexShape() {
    }

    @Override
    public final Vertex3d getCenter() {
        // Averages diagonal corners 0 and 2; with fewer than three vertices get throws.
        Vertex3d vertex1 = vertex3ds.get(0);
        Vertex3d vertex2 = vertex3ds.get(2);

        float newX = (vertex1.getX() + vertex2.getX()) / 2;
        float newY = (vertex1.getY() + vertex2.getY()) / 2;
        return new Vertex3d(newX, newY, 0);
    }

    @Override
    public final void computeVertices() {
        float[] newVertexs = null;

        if (sourceRect != null && sourceRect.width() > 0 && sourceRect.height() > 0) {
            float[] vertexs = new float[8];
            vertexs[0] = sourceRect.left;
            vertexs[1] = sourceRect.top;

            vertexs[2] = sourceRect.right;
            vertexs[3] = sourceRect.top;

            vertexs[4] = sourceRect.right;
            vertexs[5] = sourceRect.bottom;

            vertexs[6] = sourceRect.left;
            vertexs[7] = sourceRect.bottom;

            newVertexs = vertexs;
            width = sourceRect.width();
            height = sourceRect.height();
        } else {
            // 先在2000x2000区域内居中，再按gravity放置
            Rect rect = new Rect(0, 0, 2000, 2000);
            Rect rect1 = new Rect();
            // Sizes are cast to int plus one. For the default CENTER with width 2000 and height
            // 1125, the box is 2001x1126 with left 0 (int division of -1 by 2) and top 437.
            Gravity.apply(Gravity.CENTER, (int) width + 1, (int) height + 1, rect, rect1);

            Rect rect2 = new Rect();
            Gravity.apply(gravity, (int) width + 1, (int) height + 1, rect1, rect2);

            // 翻转y轴并平移到以原点为中心的坐标系
            Matrix matrix = new Matrix();

            float[] vertexs = new float[8];
            vertexs[0] = rect2.left;
            vertexs[1] = -rect2.top;

            vertexs[2] = rect2.right;
            vertexs[3] = -rect2.top;

            vertexs[4] = rect2.right;
            vertexs[5] = -rect2.bottom;

            vertexs[6] = rect2.left;
            vertexs[7] = -rect2.bottom;

            // Continuing the example, the corners become (-1000, 563), (1001, 563), (1001, -563)
            // and (-1000, -563), and width and height become 2001 and 1126.
            matrix.postTranslate(-1000, 1000);
            matrix.mapPoints(vertexs);

            width = rect2.width();
            height = rect2.height();

            newVertexs = vertexs;
        }
        vertex3ds.clear();
        vertex3ds.add(new Vertex3d(newVertexs[0], newVertexs[1], 0));
        vertex3ds.add(new Vertex3d(newVertexs[2], newVertexs[3], 0));
        vertex3ds.add(new Vertex3d(newVertexs[4], newVertexs[5], 0));
        vertex3ds.add(new Vertex3d(newVertexs[6], newVertexs[7], 0));
    }

    @Override
    public final RectVertexShape clone() {
        RectVertexShape vertexShape = new RectVertexShape();
        for (Vertex3d vertex3d : vertex3ds) {
            vertexShape.vertex3ds.add(vertex3d.clone());
        }

        for (Vertex3d vertex3d : originalVertices) {
            vertexShape.originalVertices.add(vertex3d.clone());
        }
        vertexShape.vertexCount = vertexCount;
        vertexShape.standardWidth = standardWidth;
        vertexShape.standardHeight = standardHeight;
        vertexShape.width = width;
        vertexShape.height = height;
        vertexShape.gravity = gravity;
        vertexShape.aspectRatio = aspectRatio;
        // sourceRect isn't copied, so update() recomputes the vertices from width, height and
        // gravity. That replaces the copied vertex3ds and originalVertices and resets vertexCount
        // and aspectRatio.
        vertexShape.update();
        return vertexShape;
    }

    public RectVertexShape(float width, float height) {
        // super scales the size so its longer side is 2000; with no sourceRect, gravity CENTER is
        // used for placement.
        super(width, height);
        gravity = Gravity.CENTER;
        update();
    }

    public RectVertexShape(RectF rect) {
        super(rect.width(), rect.height());
        gravity = Gravity.NO_GRAVITY;
        // Stores a copy, so later edits to the caller's rect don't move the shape. When the rect
        // has positive size, update() uses its corners and overwrites width and height with the
        // rect's own size, not the normalised one.
        this.sourceRect = new RectF(rect);
        update();
    }
}
