/*
 * Describes where a material sits on screen. The caller fills vertexList with the material's
 * corners, and the methods derive the centre, edge lengths, rotation and a point-in-polygon hit
 * test from them. The time range is taken from the material at construction.
 */
package shape;

import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Range;

import java.util.ArrayList;
import java.util.List;

import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.materials.base.Material;

/**
 * 素材在屏幕（操控区域）上的形状：顶点多边形、中心、宽高、旋转角度和显示的时间范围
 */
public class ScreenShape {

    public final Material material;

    // 屏幕坐标系中的顶点，顺序为左上、右上、右下、左下
    public final List<Vertex2d> vertexList = new ArrayList<>();

    // 素材显示的时间范围，无限时长的素材为全部时间
    public final Range<Long> timeRange;

    public ScreenShape(Material material) {
        this.material = material;
        if (material.isInfinite()) {
            timeRange = new Range<>(Long.MIN_VALUE, Long.MAX_VALUE);
        } else {
            // The end is clamped to the start, so a material whose end precedes its start gets a
            // single-instant range instead of an invalid Range.
            timeRange = new Range<>(material.getStartTime(), Math.max(material.getStartTime(), material.getEndTime()));
        }
    }

    /**
     * @return 顶点的中心
     */
    public Vertex2d getCenter() {
        // An empty list gives the origin rather than dividing by zero.
        if (vertexList.isEmpty()) {
            return new Vertex2d(0, 0);
        }
        float x = 0;
        float y = 0;
        for (Vertex2d vertex : vertexList) {
            x += vertex.getX();
            y += vertex.getY();
        }
        // Average of the vertices, which for a rectangle is its centre.
        return new Vertex2d(x / vertexList.size(), y / vertexList.size());
    }

    private static float distance(Vertex2d a, Vertex2d b) {
        float dx = a.getX() - b.getX();
        float dy = a.getY() - b.getY();
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * @return 上边的长度（顶点 0 到 1）
     */
    public float getWidth() {
        // Fewer than two vertices gives 0.
        return vertexList.size() < 2 ? 0 : distance(vertexList.get(0), vertexList.get(1));
    }

    /**
     * @return 右边的长度（顶点 1 到 2）
     */
    public float getHeight() {
        return vertexList.size() < 3 ? 0 : distance(vertexList.get(1), vertexList.get(2));
    }

    /**
     * @return 上边相对水平方向的角度（度）
     */
    public float getRotate() {
        if (vertexList.size() < 2) {
            return 0;
        }
        Vertex2d a = vertexList.get(0);
        Vertex2d b = vertexList.get(1);
        // atan2 yields -180..180; with y pointing down, a top edge going right and down gives a
        // positive angle, e.g. from (0,0) to (10,10) gives 45.
        return (float) Math.toDegrees(Math.atan2(b.getY() - a.getY(), b.getX() - a.getX()));
    }

    /**
     * @return 点是否在顶点多边形内
     */
    public boolean isTouchMe(float x, float y) {
        if (vertexList.size() < 3) {
            return false;
        }
        Path path = new Path();
        path.moveTo(vertexList.get(0).getX(), vertexList.get(0).getY());
        for (int i = 1; i < vertexList.size(); i++) {
            path.lineTo(vertexList.get(i).getX(), vertexList.get(i).getY());
        }
        path.close();
        RectF bounds = new RectF();
        // The clip region is the path's bounds rounded outward to whole pixels, so Region.setPath
        // keeps the whole polygon.
        path.computeBounds(bounds, true);
        Region region = new Region();
        region.setPath(path, new Region((int) Math.floor(bounds.left), (int) Math.floor(bounds.top),
                (int) Math.ceil(bounds.right), (int) Math.ceil(bounds.bottom)));
        // The touch point is truncated to int before the test.
        return region.contains((int) x, (int) y);
    }
}
