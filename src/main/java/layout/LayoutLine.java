/*
 * A straight line kept as two end points plus the equation derived from them. setPoints always
 * re-derives the coefficients, slope, angle and orientation. Polygon regions fill intersectPoints,
 * and refresh then stretches the line to the two intersections farthest apart. Lines compare and
 * hash by name, and a clone keeps the id.
 */
package layout;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * 布局线：过起点和终点的直线 a*x + b*y + c = 0，多边形区域由若干布局线围成
 */
public class LayoutLine implements Cloneable {

    /**
     * A static counter shared by all lines; each construction takes the next value.
     */
    private static int idCreator = 0;

    private int id;

    public String name;

    public PointF start;

    public PointF end;

    // 直线方程系数
    public float a;

    public float b;

    public float c;

    // 斜率，竖直线为无穷大
    public float slope;

    // 与 x 轴的夹角（度）
    public float angle;

    // 斜率的符号：-1 向下倾斜，1 向上倾斜，0 水平或竖直
    public int orientation;

    public boolean isVertical;

    public boolean isHorizontal;

    // 公共线：被多个区域共用，可以拖动
    public boolean isPublic;

    // 公共线可以移动的范围（水平线为 y，竖直线为 x）
    public float moveStart;

    public float moveEnd;

    // 沿线方向两端的留白
    public float offsetA;

    public float offsetB;

    // 坐标所依据的布局大小
    public float refWidth;

    public float refHeight;

    // 与相邻线的交点，由多边形区域计算
    public List<PointF> intersectPoints = new ArrayList<>();

    // 插入时排在这条线的后面
    public LayoutLine anchor;

    public LayoutLine previousLine;

    public LayoutLine(String name, float x1, float y1, float x2, float y2) {
        this.id = idCreator++;
        this.name = name;
        this.start = new PointF();
        this.end = new PointF();
        setPoints(x1, y1, x2, y2);
    }

    public int getId() {
        return id;
    }

    public void setPoints(float x1, float y1, float x2, float y2) {
        start.set(x1, y1);
        end.set(x2, y2);
        refreshGeometry();
    }

    /**
     * 由起点和终点重新计算方程、斜率和角度
     */
    public void refreshGeometry() {
        // a = y2 - y1, b = x1 - x2 and c = x2*y1 - x1*y2 make both end points satisfy a*x + b*y +
        // c = 0. For (0,0) to (10,0) this gives a 0, b -10 and c 0, so the line is y = 0.
        a = end.y - start.y;
        b = start.x - end.x;
        c = end.x * start.y - start.x * end.y;
        isVertical = start.x == end.x;
        isHorizontal = start.y == end.y;
        // When the end points coincide, both flags are true and the line is treated as vertical.
        if (isVertical) {
            slope = Float.POSITIVE_INFINITY;
            angle = 90;
            orientation = 0;
        } else {
            slope = (end.y - start.y) / (end.x - start.x);
            // For (0,0) to (10,10) the slope is 1, the angle 45 and the orientation 1.
            angle = (float) Math.toDegrees(Math.atan(slope));
            orientation = isHorizontal ? 0 : (slope < 0 ? -1 : 1);
        }
    }

    /**
     * 交点重新算出后，用最远的两个交点作为线段的起点和终点
     */
    public void refresh() {
        if (intersectPoints.size() >= 2) {
            PointF first = intersectPoints.get(0);
            PointF second = intersectPoints.get(1);
            // Because max starts at -1, the first pair always sets a candidate, and a later pair
            // replaces it only when strictly farther. With (0,0), (5,0) and (10,0), the pair
            // (0,0)-(10,0), with squared distance 100, is chosen.
            float max = -1;
            for (int i = 0; i < intersectPoints.size(); i++) {
                for (int j = i + 1; j < intersectPoints.size(); j++) {
                    PointF p = intersectPoints.get(i);
                    PointF q = intersectPoints.get(j);
                    float d = (p.x - q.x) * (p.x - q.x) + (p.y - q.y) * (p.y - q.y);
                    if (d > max) {
                        max = d;
                        first = p;
                        second = q;
                    }
                }
            }
            // If all intersections coincide, max stays 0 and the old end points are kept; only the
            // geometry is recomputed.
            if (max > 0) {
                setPoints(first.x, first.y, second.x, second.y);
                return;
            }
        }
        refreshGeometry();
    }

    /**
     * 同名即同一条线
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LayoutLine)) {
            return false;
        }
        String otherName = ((LayoutLine) obj).name;
        // This matches hashCode, so two lines with the same name count as one in sets and maps
        // whatever their positions.
        return name == null ? otherName == null : name.equals(otherName);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    /**
     * 复制保留 id，点与交点各自独立
     */
    @Override
    public LayoutLine clone() throws CloneNotSupportedException {
        // super.clone copies the id, name and coefficients, and shares the anchor and previousLine
        // references. Only the points and the intersection list are made anew.
        LayoutLine line = (LayoutLine) super.clone();
        line.start = new PointF(start.x, start.y);
        line.end = new PointF(end.x, end.y);
        line.intersectPoints = new ArrayList<>();
        for (PointF p : intersectPoints) {
            line.intersectPoints.add(new PointF(p.x, p.y));
        }
        return line;
    }

    @Override
    public String toString() {
        return "LayoutLine{" + name + " " + start + " -> " + end + "}";
    }
}
