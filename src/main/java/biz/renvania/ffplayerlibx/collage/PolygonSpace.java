/*
 * Builds a collage cell whose outline is a closed polygon: vertex i is where line i of lineList
 * meets the next line, and the last line wraps to the first. buildPath turns those vertices into a
 * path placed inside bounds grown by blurRadius, optionally rounding each corner with a quadratic
 * curve. It then scales the path so its larger side is 2000 units and copies it into selectPath
 * before pushFrame. MoveChangeLine objects made by createChangeLine insert or remove extra lines
 * in the same lineList when a moving line passes a threshold, and changeLineData runs them all.
 * scalingToXY rescales the lines and thresholds in place.
 */
package biz.renvania.ffplayerlibx.collage;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import layout.HintLayoutListener;
import layout.LayoutLine;
import layout.LineAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PolygonSpace extends SpaceStyle {

    /**
     * Ordered boundary lines; the order sets the vertex order, and MoveChangeLine edits this same
     * list in place.
     */
    protected List<LayoutLine> lineList;
    /**
     * Absolute vertices from the latest buildPath, one per line, in lineList order.
     */
    private List<PointF> vertexPointList = new ArrayList<>();
    /**
     * Three absolute points per corner (curve start, vertex as control, curve end); stays empty
     * when roundScale is 0.
     */
    private List<PointF> bezierPointList = new ArrayList<>();

    /**
     * Copies of the first-pass vertices, cleared and refilled by each buildPath.
     */
    private List<PointF> oriVertexPointList = new ArrayList<>();

    /**
     * Outline relative to the blur-expanded bounds and scaled to a 2000-unit larger side; drawn by
     * onDrawSpace and hit-tested by contains.
     */
    private Path path = new Path();
    private Path selectPath = new Path();
    /**
     * Sized in onUpdateMaterialShape; its larger side sets the corner-rounding length in
     * buildPath.
     */
    private RectF interiorRect = new RectF();//互动区域 主要为了方便处理

    protected List<MoveChangeLine> changeLines = new ArrayList<>();//主要为了动态增减坐标轴相关删除添加处理

    public void setRound(float round) {
    }

    @Override
    public Path getSelectPath() {
        // The same Path instance is reset and refilled by every buildPath, so a caller holding it
        // sees later rebuilds.
        return selectPath;
    }

    public void setLineList(List<LayoutLine> lineList) {
        this.lineList = lineList;
    }

    public List<LayoutLine> getLineList() {
        return lineList;
    }

    @Override
    public void onDrawSpace(Canvas canvas) {
        // The outline is always drawn with clipPaint, and drawn again with paddingPaint only when
        // a material with non-zero spacePadding is attached.
        canvas.drawPath(path, clipPaint);
        if (layoutMaterial != null && layoutMaterial.getSpacePadding() != 0) {
            canvas.drawPath(path, this.paddingPaint);
        }
    }

    @Override
    public void onUpdateMaterialShape() {
        // Only the interior size changes here; the polygon path is not rebuilt until buildPath
        // runs.
        interiorRect.set(0, 0, spaceMaterial.getInteriorWidth(), spaceMaterial.getInteriorHeight());
    }

    /**
     * The edge-hint and edge-drag callbacks below are no-ops for this shape, and centreDistance
     * reports 0.
     */
    @Override
    public void addTopLayout(HintLayoutListener layoutListener) {

    }

    @Override
    public void addBottomLayout(HintLayoutListener layoutListener) {

    }

    @Override
    public void addLeftLayout(HintLayoutListener layoutListener) {

    }

    @Override
    public void addRightLayout(HintLayoutListener layoutListener) {

    }

    @Override
    public float centreDistance(HintLayoutListener layoutListener) {
        return 0;
    }

    @Override
    public void changeTopMobile(float f) {

    }

    @Override
    public void changeBottomMobile(float f) {

    }

    @Override
    public void changeLeftMobile(float f) {

    }

    @Override
    public void changeRightMobile(float f) {

    }

    @Override
    public boolean contains(float x, float y) {
        // The touch is first tested against layoutLocation, then shifted to coordinates relative
        // to its top-left and tested against the path region. For example, with left 100 and top
        // 50, a touch at (130, 80) is tested as (30, 30). Coordinates are truncated to int.
        Region mRegion = new Region();

        if (path == null) {
            return false;
        }

        RectF mRect = new RectF();
        if (layoutLocation.contains(x, y)) {
            float rx = x - layoutLocation.left;
            float ry = y - layoutLocation.top;
            path.computeBounds(mRect, true);
            // Region.setPath needs a clip region; clipping to the path's own bounds keeps the
            // whole outline.
            mRegion.setPath(path, new Region((int) mRect.left, (int) mRect.top, (int) mRect.right, (int) mRect.bottom));
            return mRegion.contains((int) rx, (int) ry);
        }
        return false;
    }

    @Override
    public void scalingToXY(float sx, float sy) {
        // A pure scale about the origin, so a point (10, 20) with sx 2 and sy 0.5 maps to (20,
        // 10).
        Matrix matrix = new Matrix();
        matrix.setScale(sx, sy);
        //先进行直线缩放
        List<LayoutLine> scalingLines = layoutMaterial.getScaledLines();
        // Each line is scaled in place and appended to the material's shared scaled-line list. Any
        // line whose id is already there is skipped, so it is not scaled twice.
        for (LayoutLine lines : getLineList()) {
            if (!isCompareLine(scalingLines, lines)) {
                scalingLines.add(scalingToLine(lines, matrix, layoutMaterial.getInteriorWidth(), layoutMaterial.getInteriorHeight()));
            }
        }
        //再处理线性变化中的是个阈值
        for (MoveChangeLine lineList : changeLines) {
            // The threshold is scaled on every call. Its change lines and move line are then
            // scaled only if their ids are not yet in the list.
            lineList.scaleThreshold(matrix);
            List<LayoutLine> changeLines = lineList.getChangeLine();
            if (changeLines != null) {
                for (LayoutLine lines2 : changeLines) {
                    if (!isCompareLine(scalingLines, lines2)) {
                        scalingLines.add(scalingToLine(lines2, matrix, layoutMaterial.getInteriorWidth(), layoutMaterial.getInteriorHeight()));
                    }
                }
            }
            if (!isCompareLine(scalingLines, lineList.getMoveLine())) {
                scalingLines.add(scalingToLine(lineList.getMoveLine(), matrix, layoutMaterial.getInteriorWidth(), layoutMaterial.getInteriorHeight()));
            }
        }

    }

    /**
     * Matches by getId, not by object identity; a null list or null line gives false.
     */
    public static boolean isCompareLine(List<LayoutLine> lines, LayoutLine el) {
        if (lines == null || el == null) {
            return false;
        }
        for (LayoutLine al : lines) {
            if (al.getId() == el.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mutates and returns the same line. Old intersection points are dropped here and collected
     * again by buildPath; the endpoints go through the matrix.
     */
    public static LayoutLine scalingToLine(LayoutLine polylineA, Matrix matrix, float w, float h) {
        polylineA.intersectPoints.clear();
        polylineA.refWidth = w;
        polylineA.refHeight = h;
        float[] tempA = new float[]{polylineA.start.x, polylineA.start.y, polylineA.end.x, polylineA.end.y};
        matrix.mapPoints(tempA);
        polylineA.setPoints(tempA[0], tempA[1], tempA[2], tempA[3]);

        float oa[];
        float ob[];
        // Offsets lie along the line's own axis: a vertical line's offsets are mapped as y values,
        // others as x values. For example, a vertical line with offsetA 10 and sy 0.5 ends with
        // offsetA 5.
        if (polylineA.isVertical) {
            oa = new float[]{0, polylineA.offsetA};
            ob = new float[]{0, polylineA.offsetB};
        } else {
            oa = new float[]{polylineA.offsetA, 0};
            ob = new float[]{polylineA.offsetB, 0};
        }
        matrix.mapPoints(oa);
        matrix.mapPoints(ob);
        if (polylineA.isVertical) {
            polylineA.offsetA = oa[1];
            polylineA.offsetB = ob[1];
        } else {
            polylineA.offsetA = oa[0];
            polylineA.offsetB = ob[0];
        }
        polylineA.refreshGeometry();
        return polylineA;
    }

    /**
     * Pairs one moving line with auxiliary lines that are inserted into or removed from the outer
     * lineList, depending on where the moving line sits relative to threshold.
     */
    public class MoveChangeLine {
        private LayoutLine moveLine;//移动的那条线
        private List<LayoutLine> changeLine = new ArrayList<>();//变化阈值的那些线，动态添加的边线

        private float threshold;//两条线相交点需要采用哪个坐标
        /**
         * When true, the moving line's position is its y value at x = 0; otherwise it is its x
         * value at y = 0.
         */
        private boolean isThresholdFromY;
        /**
         * Added to or subtracted from the threshold twice over, as chosen by paddingMode.
         */
        private float padding;
        private LineAction paddingMode;
        private LineAction greaterThan;//大于阈值时的动作
        private LineAction lessThan;//小于等于阈值时的动作

        /**
         * Treats moveLine as a·x + b·y + c = 0, the same form findIntersection2 solves. For
         * example, with b 1 and c -300 the position is 300; with threshold 280, padding 5 and mode
         * ADD the limit is 290, so the greaterThan action runs. A zero divisor gives infinity or
         * NaN; NaN fails both comparisons, and nothing runs. An action that is neither ADD nor DEL
         * also does nothing.
         */
        public void checkLine() {
            float moveThreshold = 0;
            if (isThresholdFromY) {//主要为通过Y坐标入手
                moveThreshold = -(moveLine.c / moveLine.b);
            } else {
                moveThreshold = -(moveLine.c / moveLine.a);
            }


            float mthh = threshold;
            if (paddingMode == LineAction.ADD) {
                mthh += padding * 2;
            } else if (paddingMode == LineAction.DEL) {
                mthh -= padding * 2;
            }
            if (moveThreshold > mthh) {
                if (greaterThan == LineAction.ADD) {
                    addLines();
                } else if (greaterThan == LineAction.DEL) {
                    delLines();
                }
            } else if (moveThreshold <= mthh) {
                if (lessThan == LineAction.ADD) {
                    addLines();
                } else if (lessThan == LineAction.DEL) {
                    delLines();
                }
            }
        }

        /**
         * changeLine must be non-empty because of get(0). Lines are inserted only when the first
         * one is absent from lineList, which keeps repeated calls from adding duplicates. Each
         * line goes just after its anchor's current position, or at index 0 when the anchor is
         * absent.
         */
        public void addLines() {
            if (changeLine != null) {
                List<LayoutLine> lines = getLineList();
                int i = lines.indexOf(changeLine.get(0));
                if (i == -1) {
                    for (LayoutLine al : changeLine) {
                        lines.add(lines.indexOf(al.anchor) + 1, al);
                    }
                }
            }
        }

        /**
         * Removes by equals; lines already absent are ignored, so repeated calls change nothing
         * more.
         */
        public void delLines() {
            if (changeLine != null) {
                List<LayoutLine> lines = getLineList();
                for (LayoutLine al : changeLine) {
                    lines.remove(al);
                }
            }
        }

        /**
         * The threshold is put in both coordinates so the axis it is measured on gets its own
         * scale factor. For example, threshold 100 with sy 3 and isThresholdFromY becomes 300.
         */
        public void scaleThreshold(Matrix matrix) {
            float[] oa = new float[2];
            oa[0] = threshold;
            oa[1] = threshold;
            matrix.mapPoints(oa);
            if (isThresholdFromY) {
                setThreshold(oa[1]);
            } else {
                setThreshold(oa[0]);
            }
        }

        public List<LayoutLine> getChangeLine() {
            return changeLine;
        }

        public LayoutLine getMoveLine() {
            return moveLine;
        }

        public boolean isThresholdFromY() {
            return isThresholdFromY;
        }

        public LineAction getPaddingMode() {
            return paddingMode;
        }

        public void setChangeLine(List<LayoutLine> changeLine) {
            this.changeLine = changeLine;
        }

        public void setGreaterThan(LineAction greaterThan) {
            this.greaterThan = greaterThan;
        }

        public void setLessThan(LineAction lessThan) {
            this.lessThan = lessThan;
        }

        public void setMoveLine(LayoutLine moveLine) {
            this.moveLine = moveLine;
        }

        public void setPadding(float padding) {
            this.padding = padding;
        }

        public void setPaddingMode(LineAction paddingMode) {
            this.paddingMode = paddingMode;
        }

        public void setThreshold(float threshold) {
            this.threshold = threshold;
        }

        public void setThresholdFromY(boolean thresholdFromY) {
            isThresholdFromY = thresholdFromY;
        }

        public float getThreshold() {
            return threshold;
        }

        public float getPadding() {
            return padding;
        }
    }

    /**
     * Cramer's rule for two lines a·x + b·y + c = 0. For x = 100 (1, 0, -100) and y = 50 (0, 1,
     * -50), the denominator is 1 and the result is (100, 50). Parallel lines give a zero
     * denominator and infinite or NaN coordinates.
     */
    private PointF findIntersection2(LayoutLine line1, LayoutLine line2) {
        // 使用导出的公式计算交点坐标
        float x = (line1.b * line2.c - line2.b * line1.c) /
                (line1.a * line2.b - line2.a * line1.b);
        float y = (line1.c * line2.a - line2.c * line1.a) /
                (line1.a * line2.b - line2.a * line1.b);

        return new PointF(x, y);
    }

    /**
     * Inclusive bounding-box test only; p is not checked to lie on the segment itself. buildPath
     * uses it to pick which side of a corner a curve end falls on.
     */
    private boolean lineContains(PointF a, PointF b, PointF p) {
        float minX = Math.min(a.x, b.x);
        float maxX = Math.max(a.x, b.x);
        float minY = Math.min(a.y, b.y);
        float maxY = Math.max(a.y, b.y);

        return p.x >= minX && p.x <= maxX && p.y >= minY && p.y <= maxY;
    }

    public void buildPath() {
        vertexPointList.clear();
        bezierPointList.clear();
        oriVertexPointList.clear();
        path.reset();
        // First pass: each vertex is copied separately into the intersectPoints of both lines that
        // meet there. These lists are appended to here and are cleared only in scalingToLine.
        for (int i = 0; i < lineList.size(); i++) {
            LayoutLine l1;
            LayoutLine l2;
            l1 = lineList.get(i);
            if (i == lineList.size() - 1) {
                l2 = lineList.get(0);
            } else {
                l2 = lineList.get(i + 1);
            }
            PointF p1 = findIntersection2(l1, l2);
            PointF p11 = new PointF(p1.x, p1.y);
            l1.intersectPoints.add(p11);

            PointF p2 = new PointF(p1.x, p1.y);
            l2.intersectPoints.add(p2);

            vertexPointList.add(p1);
            PointF p1ori = new PointF(p1.x, p1.y);
            oriVertexPointList.add(p1ori);
        }
        // The second pass works on clones; if cloning fails, the copy holds only the lines cloned
        // so far.
        final List<LayoutLine> lineListCopy = new ArrayList<>();
        try {
            for (LayoutLine l : lineList) {
                lineListCopy.add((LayoutLine) l.clone());
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        vertexPointList.clear();
        path.reset();
        boolean first = true;
        // Vertices are recomputed from the clones, and an absolute-coordinate path is built only
        // to measure the bounds.
        for (int i = 0; i < lineListCopy.size(); i++) {
            LayoutLine l1 = lineListCopy.get(i);
            LayoutLine l2 = i == lineListCopy.size() - 1 ? lineListCopy.get(0) : lineListCopy.get(i + 1);

            PointF p1 = findIntersection2(l1, l2);
            vertexPointList.add(p1);
            if (first) {
                path.moveTo(p1.x, p1.y);
                first = false;
            } else {
                path.lineTo(p1.x, p1.y);
            }
        }

        path.close();

        RectF rectF = new RectF();
        path.computeBounds(rectF, false);
        // The location is the unexpanded polygon bounds; the blur margin is added afterwards.
        setLocationRect(rectF);
        path.reset();
        RectF roundRect = new RectF(rectF);
        // The origin moves blurRadius up and left. With bounds left 100, top 40 and blurRadius 10,
        // the vertex (100, 40) is drawn at (10, 10).
        rectF.left -= blurRadius;
        rectF.top -= blurRadius;
        rectF.right += blurRadius;
        rectF.bottom += blurRadius;

        if (roundScale == 0) {
            first = true;
            for (PointF k : vertexPointList) {
                float tx = k.x - rectF.left;
                float ty = k.y - rectF.top;
                if (first) {
                    path.moveTo(tx, ty);
                    first = false;
                } else {
                    path.lineTo(tx, ty);
                }
            }
        } else {
            first = true;
            // Half the larger interior side times roundScale; for an 800x600 interior and
            // roundScale 0.1 this is 40.
            float thresholdOffset = (Math.max(interiorRect.width(), interiorRect.height()) / 2) * roundScale;
            // Corner i is vertex i, where line i (cmt) meets the next line (cl2). cp0, cp1 and cp2
            // are the previous, current and next vertices in local coordinates. The curve starts
            // on cmt toward cp0 and ends on cl2 toward cp2.
            for (int i = 0; i < lineListCopy.size(); i++) {
                LayoutLine cmt = lineListCopy.get(i);
                PointF cp1 = new PointF(vertexPointList.get(i).x - rectF.left, vertexPointList.get(i).y - rectF.top);
                PointF cp2;
                LayoutLine cl2;
                if (i == lineListCopy.size() - 1) {
                    cp2 = new PointF(vertexPointList.get(0).x - rectF.left, vertexPointList.get(0).y - rectF.top);
                    cl2 = lineListCopy.get(0);
                } else {
                    cp2 = new PointF(vertexPointList.get(i + 1).x - rectF.left, vertexPointList.get(i + 1).y - rectF.top);
                    cl2 = lineListCopy.get(i + 1);
                }
                PointF cp0;
                if (i == 0) {
                    cp0 = new PointF(vertexPointList.get(vertexPointList.size() - 1).x - rectF.left, vertexPointList.get(vertexPointList.size() - 1).y - rectF.top);
                } else {
                    cp0 = new PointF(vertexPointList.get(i - 1).x - rectF.left, vertexPointList.get(i - 1).y - rectF.top);
                }


                PointF leftPointF = new PointF(-1, -1);
                PointF curPointF = new PointF(vertexPointList.get(i).x - rectF.left, vertexPointList.get(i).y - rectF.top);
                PointF rightPointF = new PointF(-1, -1);

                //确定曲线端点
                float offset = thresholdOffset;
                // The offset is capped at half the edge length, so the curves at both ends of an
                // edge meet at most in its middle. For example, a 60-long edge with offset 40 uses
                // 30.
                double distance = Math.sqrt(Math.pow((cp1.x - cp0.x), 2) + Math.pow(cp1.y - cp0.y, 2));
                if (distance / 2 < offset) {
                    offset = (float) distance / 2;
                }
                // Axis-aligned edge: first try stepping toward smaller y (or x); if that leaves
                // the span from cp1 to cp0, step the other way.
                if (cmt.start.x == cmt.end.x) {//垂直
                    leftPointF.x = curPointF.x;
                    leftPointF.y = curPointF.y - offset;
                    //判断是在中间位置还是有在半圆弧的位置
                    float minY = Math.min(cp1.y, cp0.y);
                    float maxY = Math.max(cp1.y, cp0.y);
                    if (!(minY <= leftPointF.y && leftPointF.y < maxY)) {
                        leftPointF.y = curPointF.y + offset;
                    }

                } else if (cmt.start.y == cmt.end.y) {//水平
                    leftPointF.y = curPointF.y;
                    leftPointF.x = curPointF.x - offset;
                    float minX = Math.min(cp1.x, cp0.x);
                    float maxX = Math.max(cp1.x, cp0.x);
                    if (!(minX <= leftPointF.x && leftPointF.x < maxX)) {
                        leftPointF.x = curPointF.x + offset;
                    }
                } else {//斜线
                    // Since sin 90° is 1, hypotenuse equals offset, and the x and y steps are
                    // offset·cos(angle) and offset·sin(angle). For example, angle 30 and offset 40
                    // give about 34.6 and 20. The sign of orientation picks the y direction, and
                    // the point is mirrored if it falls outside the cp1–cp0 box.
                    double hypotenuse = offset / Math.sin(Math.toRadians(90));
                    double adjacent = Math.abs(hypotenuse * Math.sin(Math.toRadians(90 - cmt.angle)));
                    double opposite = Math.abs(hypotenuse * Math.sin(Math.toRadians(cmt.angle)));
                    if (cmt.orientation < 0) {
                        leftPointF.x = curPointF.x - (float) adjacent;
                        leftPointF.y = curPointF.y + (float) opposite;
                    } else {
                        leftPointF.x = curPointF.x - (float) adjacent;
                        leftPointF.y = curPointF.y - (float) opposite;
                    }
                    if (!lineContains(cp1, cp0, leftPointF)) {
                        if (cmt.orientation < 0) {
                            leftPointF.x = curPointF.x + (float) adjacent;
                            leftPointF.y = curPointF.y - (float) opposite;
                        } else {
                            leftPointF.x = curPointF.x + (float) adjacent;
                            leftPointF.y = curPointF.y + (float) opposite;
                        }
                    }

                }

                // Same construction for the curve end on cl2 toward cp2, with the first guess in
                // the opposite direction.
                offset = thresholdOffset;
                distance = Math.sqrt(Math.pow((cp1.x - cp2.x), 2) + Math.pow(cp1.y - cp2.y, 2));
                if (distance / 2 < offset) {
                    offset = (float) distance / 2;
                }
                if (cl2.start.x == cl2.end.x) {//垂直
                    rightPointF.x = curPointF.x;
                    rightPointF.y = curPointF.y - offset;
                    //判断是在中间位置还是有在半圆弧的位置
                    float minY = Math.min(cp1.y, cp2.y);
                    float maxY = Math.max(cp1.y, cp2.y);
                    if (!(minY <= rightPointF.y && rightPointF.y < maxY)) {
                        rightPointF.y = curPointF.y + offset;
                    }

                } else if (cl2.start.y == cl2.end.y) {//水平
                    rightPointF.y = curPointF.y;
                    rightPointF.x = curPointF.x - offset;
                    float minX = Math.min(cp1.x, cp2.x);
                    float maxX = Math.max(cp1.x, cp2.x);
                    if (!(minX <= rightPointF.x && rightPointF.x < maxX)) {
                        rightPointF.x = curPointF.x + offset;
                    }
                } else {
                    double hypotenuse = offset / Math.sin(Math.toRadians(90));
                    double adjacent = Math.abs(hypotenuse * Math.sin(Math.toRadians(90 - cl2.angle)));
                    double opposite = Math.abs(hypotenuse * Math.sin(Math.toRadians(cl2.angle)));

                    if (cl2.orientation < 0) {
                        rightPointF.x = curPointF.x + (float) adjacent;
                        rightPointF.y = curPointF.y - (float) opposite;
                    } else {
                        rightPointF.x = curPointF.x + (float) adjacent;
                        rightPointF.y = curPointF.y + (float) opposite;
                    }
                    if (!lineContains(cp1, cp2, rightPointF)) {
                        if (cl2.orientation < 0) {
                            rightPointF.x = curPointF.x - (float) adjacent;
                            rightPointF.y = curPointF.y + (float) opposite;
                        } else {
                            rightPointF.x = curPointF.x - (float) adjacent;
                            rightPointF.y = curPointF.y - (float) opposite;
                        }
                    }

                }


                // lineTo runs along the edge from the previous corner's curve end; quadTo then
                // rounds the corner with the vertex as control point.
                if (first) {
                    path.moveTo(leftPointF.x, leftPointF.y);
                    first = false;
                } else {
                    path.lineTo(leftPointF.x, leftPointF.y);
                }

                path.quadTo(curPointF.x, curPointF.y, rightPointF.x, rightPointF.y);
                // Stored in absolute coordinates by adding the blur-expanded origin back.
                bezierPointList.add(new PointF(leftPointF.x + rectF.left, leftPointF.y + rectF.top));
                bezierPointList.add(new PointF(curPointF.x + rectF.left, curPointF.y + rectF.top));
                bezierPointList.add(new PointF(rightPointF.x + rectF.left, rightPointF.y + rectF.top));
            }

        }


        path.close();

        // Scales so the larger side of the blur-expanded bounds becomes 2000; for example, 500x400
        // bounds are scaled by 4.
        float maxSize = Math.max(rectF.width(), rectF.height());
        float scaleFit = 2000f / maxSize;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleFit, scaleFit);
        path.transform(matrix);
        selectPath.reset();
        selectPath.addPath(path);
        // selectPath receives a copy of the finished outline before pushFrame runs.
        pushFrame();
    }

    public List<PointF> getOriVertexPointList() {
        return oriVertexPointList;
    }

    /**
     * Runs each checkLine in creation order, which may change lineList. The polygon is not rebuilt
     * here; buildPath must run before the change shows.
     */
    public void changeLineData() {
        if (changeLines != null) {
            for (MoveChangeLine moveChangeLine : changeLines) {
                moveChangeLine.checkLine();
            }
        }
    }

    public void setPaddingOrientation(Map<String, String> paddingOrientation) {
        this.paddingOrientation = paddingOrientation;
    }

    private Map<String, String> paddingOrientation;

    @Override
    public Path getStylePath() {
        return null;
    }

    @Override
    public boolean isClipSpace() {
        // This shape always reports that it clips.
        return true;
    }

    /**
     * The new object is registered, so scalingToXY and changeLineData include it; it still needs
     * its lines, threshold and actions set through the setters.
     */
    public MoveChangeLine createChangeLine() {
        MoveChangeLine moveChangeLine = new MoveChangeLine();
        changeLines.add(moveChangeLine);
        return moveChangeLine;
    }


}
