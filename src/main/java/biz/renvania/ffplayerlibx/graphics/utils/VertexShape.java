/*
 * Abstract shape whose subclasses fill vertex3ds in computeVertices. update() runs that under
 * lock, then recounts vertexCount, sets aspectRatio to width over height and snapshots the
 * vertices into originalVertices. getGLVertices, under the same lock, turns four vertices into GL
 * floats scaled by 0.001. fitSize normalises sizes so the longer side is 2000, which is 2.0 in GL
 * units. The setters only store values until update() is called.
 */
package biz.renvania.ffplayerlibx.graphics.utils;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * 图形的抽象
 *
 */
public abstract class VertexShape {

    public final Object lock = new Object();

    public final ArrayList<Vertex3d> vertex3ds = new ArrayList<>(); //图像顶点

    public final ArrayList<Vertex3d> originalVertices = new ArrayList<>(); //图像原始顶点

    public int vertexCount;                //图形顶点数

    public float width;
    public float height;         //不规则图层的左上右下顶点截取的固定矩形格式的宽度

    public float standardWidth;   //标准宽度

    public float standardHeight;  //标准高度

    public float aspectRatio;     //宽高比

    /**
     * Holds the live Vertex3d objects, not copies, and keeps the last complete set of four while
     * the list has another size.
     */
    public Vertex3d[] cachedVertices; // 缓存顶点对象

    /**
     * 构造VertexShape
     *
     * @param width  宽
     * @param height 高
     */
    public VertexShape(float width, float height) {
        PointF rect = fitSize(width, height);
        this.width = rect.x;
        this.height = rect.y;

        // fitSize of a square gives (2000, 2000), so every shape built with this constructor gets
        // that standard size.
        rect = fitSize(2000, 2000);
        this.standardWidth = rect.x;
        this.standardHeight = rect.y;
    }

    public VertexShape() {
    }

    /**
     * The setters store the value only; update() recomputes the vertices from it.
     */
    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setStandardWidth(float standardWidth) {
        this.standardWidth = standardWidth;
    }

    public void setStandardHeight(float standardHeight) {
        this.standardHeight = standardHeight;
    }

    /**
     * 转换宽和高
     *
     * @param width  宽
     * @param height 高
     * @return PointF
     */
    public static PointF fitSize(float width, float height) {
        PointF result = new PointF();
        // Keeps the aspect ratio: 1920x1080 gives (2000, 1125). Equal sides fall to the else
        // branch and give (2000, 2000); zero for both gives a NaN width.
        if (width > height) {
            result.set(1000 * 2, height / width * 2000);
        } else {
            result.set(width / height * 2000, 1000 * 2);
        }
        return result;
    }

    /**
     * Interior size of a shape: the size normalised so its longer side is 2000, the units children
     * are laid out in.
     */
    public static PointF calcInteriorSize(float width, float height) {
        return fitSize(width, height);
    }

    /**
     * 获取重心
     * @return  center
     */
    public abstract Vertex3d getCenter();

    /**
     * 更新图形的顶点数据
     */
    public abstract void computeVertices();


    /**
     * 获取一个顶点
     *
     * @param index 顶点编号
     * @return 顶点
     */
    public final Vertex3d getVertex(int index) {

        Vertex3d vertex = new Vertex3d(0, 0, 0);
        try {
            // An index that is out of range or beyond vertexCount returns a fresh zero vertex. A
            // negative index throws inside the try, is printed, and also gives the zero vertex. In
            // range, the live vertex is returned, so edits to it change the shape.
            if (index < vertexCount && index < vertex3ds.size()) {
                return vertex3ds.get(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return vertex;
    }

    /**
     * 左上角顶点（顶点 0）在矩形坐标系中的位置：原点在与图形同大小、以原点为中心的矩形的左上角，y 向下
     * （顶点本身以中心为原点、y 向上）。排版容器铺满画布，所以得到 (0, 0)
     */
    public final Vertex3d getTopLeft() {
        Vertex3d vertex = getVertex(0);
        return new Vertex3d(vertex.getX() + width / 2, height / 2 - vertex.getY(), 0);
    }

    /**
     * 平移一个顶点
     *
     * @param index 顶点编号
     * @param x     x方向偏移
     * @param y     y方向偏移
     */
    public final void setVertex(int index, float x, float y) {
        if (index < vertexCount && index < vertex3ds.size()) {
            vertex3ds.get(index).postX(x).postY(y).postZ(0);
        } else {
            return;
        }

        VertexShape vertexShape = this;
        // Recomputes the size from the rectangle layout (vertex 1 minus 0 across, 0 minus 3 down),
        // so fewer than four vertices makes get throw. aspectRatio and originalVertices stay as
        // they were.
        vertexShape.width = vertexShape.vertex3ds.get(1).getX() - vertexShape.vertex3ds.get(0).getX();
        vertexShape.height = vertexShape.vertex3ds.get(0).getY() - vertexShape.vertex3ds.get(3).getY();
    }

    public final void setVertices(List<Vertex3d> vertices) {
        vertex3ds.clear();
        for (Vertex3d vertex3d : vertices) {
            vertex3ds.add(vertex3d.clone());
        }
        // Only the list and count change; width, height, aspectRatio and originalVertices stay.
        // For RectVertexShape a later update() rebuilds the list and discards these vertices.
        this.vertexCount = vertex3ds.size();
    }

    /**
     * 生成顶点坐标数据（GL坐标系）
     * 方便与shader数据交换
     *
     * @return GLES顶点坐标
     */
    public final float[] getGLVertices() {
        synchronized (lock) {
            // 有4个顶点时更新缓存
            if (vertex3ds.size() == 4) {
                Vertex3d[] vertex3ds = new Vertex3d[4];
                vertex3ds[0] = this.vertex3ds.get(0);
                vertex3ds[1] = this.vertex3ds.get(1);
                vertex3ds[2] = this.vertex3ds.get(2);
                vertex3ds[3] = this.vertex3ds.get(3);

                if (vertex3ds[0] != null && vertex3ds[1] != null && vertex3ds[2] != null && vertex3ds[3] != null) {
                    cachedVertices = vertex3ds;
                }
            }

            if (cachedVertices == null) {
                // Until a four-vertex list has been seen, the output is all zeros.
                cachedVertices = new Vertex3d[]{new Vertex3d(0, 0, 0), new Vertex3d(0, 0, 0),
                        new Vertex3d(0, 0, 0), new Vertex3d(0, 0, 0)};
            }

            // The order is 3, 2, 0, 1, which for RectVertexShape is bottom-left, bottom-right,
            // top-left, top-right; a vertex at (2000, -1125) becomes (2.0, -1.125).
            return new float[]{
                    cachedVertices[3].getX() * 0.001F, cachedVertices[3].getY() * 0.001F,
                    cachedVertices[2].getX() * 0.001F, cachedVertices[2].getY() * 0.001F,
                    cachedVertices[0].getX() * 0.001F, cachedVertices[0].getY() * 0.001F,
                    cachedVertices[1].getX() * 0.001F, cachedVertices[1].getY() * 0.001F};
        }
    }

    /**
     * 更新VertexShape
     */
    public final void update() {
        synchronized (lock) {
            computeVertices();
            vertexCount = vertex3ds.size();
            // A zero height gives Infinity, or NaN when the width is zero too.
            aspectRatio = width / height;

            originalVertices.clear();
            for (Vertex3d vertex3d : vertex3ds) {
                originalVertices.add(vertex3d.clone());
            }
        }
    }

    @Override
    public final String toString() {
        return "VertexShape{" +
                "vertex3ds=" + vertex3ds +
                ", vertexCount=" + vertexCount +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
