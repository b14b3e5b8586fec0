/*
 * Maps the vertices of a material's shape into the coordinate system of an ancestor, level by
 * level up the parent chain. At each level it applies the material's own transform, then the
 * parent's interior-to-shape scaling. project applies one transform, and toShapeCanvas turns shape
 * coordinates into square canvas pixels.
 */
package shape;

import java.util.ArrayList;

import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;
import biz.renvania.ffplayerlibx.materials.base.Material;

/**
 * 素材度量：把素材形状的顶点经过各级变换，换算到祖先素材的坐标系中
 */
public class MaterialMeasure {

    // 形状坐标系的边长（-1000..1000）
    public static final float SHAPE_SIZE = 2000;

    private final Material material;

    public MaterialMeasure(Material material) {
        this.material = material;
    }

    /**
     * @param ancestor 目标坐标系所属的祖先素材，不在祖先链上时算到根
     * @return 形状顶点在祖先坐标系中的位置
     */
    public ArrayList<Vertex2d> getShapeVertices(Material ancestor) {
        ArrayList<Vertex2d> list = new ArrayList<>();
        VertexShape shape = material.getShape();
        // A material without a shape yields an empty list.
        if (shape == null) {
            return list;
        }
        for (int i = 0; i < shape.vertexCount; i++) {
            Vertex2d vertex = shape.getVertex(i);
            // Works on a new vertex, so the mapping below never writes into the one returned by
            // getVertex.
            Vertex2d point = new Vertex2d(vertex.getX(), vertex.getY());
            Material m = material;
            while (m != null && m != ancestor) {
                point = project(m, point);
                Material parent = m.getParent();
                // At the ancestor or the root the loop stops after this material's transform,
                // without applying the parent's scale.
                if (parent == null || parent == ancestor) {
                    break;
                }
                // 从父素材的内部坐标换到父素材的形状坐标
                float sx = parent.getInteriorWidth() == 0 ? 1 : parent.getShapeWidth() / parent.getInteriorWidth();
                float sy = parent.getInteriorHeight() == 0 ? 1 : parent.getShapeHeight() / parent.getInteriorHeight();
                point = new Vertex2d(point.getX() * sx, point.getY() * sy);
                m = parent;
            }
            list.add(point);
        }
        return list;
    }

    /**
     * @return 顶点经过素材自身变换后的位置
     */
    public static Vertex2d project(Material material, Vertex2d vertex) {
        Vertex2d point = new Vertex2d(vertex.getX(), vertex.getY());
        material.getTransform().mapVertex2d(point);
        return point;
    }

    /**
     * 形状坐标（中心为原点、y 向上、边长 2000）换算到边长为 canvasWidth 的正方形画布（左上为原点、y 向下）
     */
    public static Vertex2d toShapeCanvas(float canvasWidth, Vertex2d vertex) {
        float scale = canvasWidth / SHAPE_SIZE;
        // Example: canvasWidth 500 gives scale 0.25; shape point (0, 0) lands at (250, 250) and
        // (-1000, 1000) at (0, 0).
        return new Vertex2d((vertex.getX() + SHAPE_SIZE / 2) * scale, (SHAPE_SIZE / 2 - vertex.getY()) * scale);
    }
}
