package line;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * A cutting line of the old collage layouts, from pointStart to pointEnd, with its equation
 * coefficientA * x + coefficientB * y + coefficientC = 0, its slope and angle, and the points where other
 * lines meet it.
 */
public class LayoutLine implements Cloneable {
    public String name;
    public PointF pointStart = new PointF();
    public PointF pointEnd = new PointF();
    public float coefficientA;
    public float coefficientB;
    public float coefficientC;
    public float slope;
    public float angle;
    public List<PointF> getAllDotIndex = new ArrayList<>();

    public LayoutLine(String name, float x1, float y1, float x2, float y2) {
        this.name = name;
        set(x1, y1, x2, y2);
    }

    /** Moves the line to the two points and recomputes its equation. */
    public void set(float x1, float y1, float x2, float y2) {
        pointStart.set(x1, y1);
        pointEnd.set(x2, y2);
        coefficientA = y2 - y1;
        coefficientB = x1 - x2;
        coefficientC = x2 * y1 - x1 * y2;
        slope = x2 == x1 ? Float.MAX_VALUE : (y2 - y1) / (x2 - x1);
        angle = (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    public PointF getPointStart() {
        return pointStart;
    }

    public PointF getPointEnd() {
        return pointEnd;
    }

    public void addPoint(PointF point) {
        getAllDotIndex.add(point);
    }

    @Override
    public LayoutLine clone() throws CloneNotSupportedException {
        LayoutLine copy = (LayoutLine) super.clone();
        copy.pointStart = new PointF(pointStart.x, pointStart.y);
        copy.pointEnd = new PointF(pointEnd.x, pointEnd.y);
        copy.getAllDotIndex = new ArrayList<>(getAllDotIndex);
        return copy;
    }
}
