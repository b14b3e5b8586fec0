/*
 * Builds the outline of one collage cell from a closed ring of boundary lines and exposes it as
 * the clip path that PathImageDrawer uses. setPaddingLayout does all the work: it intersects each
 * line with the next to get the corners, clones the lines and shifts each clone sideways by the
 * padding, then intersects the clones again. From that padded polygon it records a bounding
 * rectangle and redraws the Path in coordinates local to that rectangle, either with straight
 * sides or with quadratic curves at the corners. Setters such as setLayoutRound, setLineList and
 * setPaddingOrientation only store values, so they take effect on the next setPaddingLayout call.
 */
package mobi.alriro.lib.collage.core;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;

import androidx.activity.a_2;

import collage.PathImageDrawer;

import line.LayoutLine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 不规则不固定布局 按路径切裁
 */
public class LinePathImageLayout extends ImageLayout {

    // 组成片区边界的线条
    public List<LayoutLine> lineList;

    /**
     * Scale factors applied to vertices and line endpoints before padding; at 1 the points keep
     * their computed values.
     */
    public final float scaleX=1f;
    public final float scaleY=1f;

    /**
     * 绘制区域的路径
     */
    public Path path;
    /**
     * Created with the same Path object that setPaddingLayout later resets and redraws in place,
     * so the drawer and this layout share one outline.
     */
    public PathImageDrawer pathDrawer ;

    /**
     * 片区间隔
     */
    public float paddingLayout = 0;
    /**
     * 圆角
     */
    public float layoutRound;

    //各个相邻顶点的交点坐标
    public ArrayList<PointF> vertexPointList;

    //原始各个相邻顶点的交点坐标
    public ArrayList<PointF> oriVertexPointList;

    // 存储所有的贝塞尔控制点
    public ArrayList<PointF> bezierPointList;


    /**
     * 路径的边界矩形
     */
    public RectF showLocationRect = new RectF();

    public List<Object> handlers;



    /**
     * Both constructors build identical state: empty point and line lists, one Path, and a drawer
     * installed through setLayoutDraw.
     */
    public LinePathImageLayout(Context context) {
        super(context);

        lineList = new ArrayList<>();
        path = new Path();

        vertexPointList = new ArrayList<>();
        bezierPointList = new ArrayList<>();
        oriVertexPointList = new ArrayList<>();

        pathDrawer = new PathImageDrawer(this,path);
        setLayoutDraw(pathDrawer);
    }

    public LinePathImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        lineList = new ArrayList<>();
        path = new Path();

        vertexPointList = new ArrayList<>();
        bezierPointList = new ArrayList<>();
        oriVertexPointList = new ArrayList<>();

        pathDrawer = new PathImageDrawer(this,path);
        setLayoutDraw(pathDrawer);
    }

    /**
     * Edge moves requested through the base class are ignored for this layout; the four overrides
     * are final and empty, so the shape changes only through the lines and setPaddingLayout.
     */
    @Override
    public final void changeLeftMobile(float leftMobile) {

    }

    @Override
    public final void changeRightMobile(float rightMobile) {

    }

    @Override
    public final void changeBottomMobile(float bottomMobile) {

    }

    @Override
    public final void changeTopMobile(float topMobile) {

    }



    /**
     * Solves the two line equations A·x + B·y + C = 0 by Cramer's rule; e.g. x − 2 = 0
     * (A=1,B=0,C=−2) and y − 3 = 0 (A=0,B=1,C=−3) give denominator 1 and the point (2, 3). For
     * parallel lines the denominator is 0, and float division then yields infinite or NaN
     * coordinates.
     */
    public static PointF intersect(LayoutLine line1, LayoutLine line2) {
        PointF p = new PointF();
        float denominator = line2.coefficientB * line1.coefficientA - line1.coefficientB * line2.coefficientA;
        p.x = (line1.coefficientB * line2.coefficientC - line2.coefficientB * line1.coefficientC)
                / denominator;
        p.y = (line1.coefficientC * line2.coefficientA - line2.coefficientC * line1.coefficientA)
                / denominator;
        return p;
    }


    /**
     * Maps a line's name to "top", "left", "bottom" or "right", choosing which side of that line
     * the padding offset point is taken on; when the map is null, no offset points are added.
     */
    public Map<String, String> paddingOrientation;
    public void setPaddingOrientation(Map<String, String> paddingOrientation){
        this.paddingOrientation = paddingOrientation;
    }

    /**
     * Stores the padding, then rebuilds all vertex, Bezier and path data from lineList,
     * paddingOrientation and layoutRound, so it must run again after any of those changes.
     */
    @Override
    public void setPaddingLayout(float padding) {
        this.paddingLayout = padding;

        // 处理器列表非空时中止
        if (handlers != null) {
            for (Object h : handlers) {
                a_2.A(h);
                throw null;
            }
        }

        if (handlers != null) {
            for (Object h : handlers) {
                a_2.A(h);
                throw null;
            }
        }

        // Clearing first keeps repeated calls from appending to the results of earlier calls.
        vertexPointList.clear();
        bezierPointList.clear();
        oriVertexPointList.clear();


        path.reset();

        // Each line's intersection list is cleared before the loop below adds fresh points to it.
        for (LayoutLine one : lineList) {
            one.getAllDotIndex.clear();
        }

        // Lines are treated as a closed ring: line i is intersected with line i+1, and the last
        // line with the first, so n lines give n unpadded corners.
        for (int i = 0; i < lineList.size(); i++) {
            LayoutLine one = lineList.get(i);
            LayoutLine oneNext ;
            if(i == lineList.size()-1){
                oneNext = lineList.get(0);
            }else {
                oneNext = lineList.get(i+1);
            }
            PointF point = intersect(one,oneNext);

            Log.e("buildPath","pointx ="+point.x+"-------pointy="+point.y);

            // Each corner lies on two lines, so separate copies go to both; after the loop every
            // line holds the intersections with its two neighbours.
            one.getAllDotIndex.add(new PointF(point.x,point.y));
            oneNext.getAllDotIndex.add(new PointF(point.x,point.y));

            vertexPointList.add(point);
            oriVertexPointList.add(new PointF(point.x,point.y));
        }


        //获取放大后原始点的坐标集合
        for (PointF point:oriVertexPointList){
            // Scales the saved unpadded corners in place; the new point is only a temporary for
            // the scaled coordinates.
            PointF autoCompletionPointF_after_scale = new PointF(0f,0f);
            autoCompletionPointF_after_scale.x = point.x * scaleX + 0;
            autoCompletionPointF_after_scale.y = point.y * scaleY + 0;
            point.x = autoCompletionPointF_after_scale.x;
            point.y = autoCompletionPointF_after_scale.y;
        }



        /**
         * 设置好每条线段端点初始位置后，在这里对每条线段使用初始线段+padding后得到新的线段
         * */

        //------------此处代码使用原始线条集合组成新的图框路径

        List<LayoutLine> lineFake = new ArrayList<>();

        // Padding is applied to clones so the original lines in lineList keep their positions for
        // the next rebuild; if cloning throws, lineFake holds only the lines cloned before the
        // failure.
        try {
            for (LayoutLine one : lineList) {
                lineFake.add((LayoutLine) one.clone());
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }


        //把缩放应用到虚拟线条，再设置线条间距
        for(int i = 0;i < lineFake.size() ; i++){
            // Scales both endpoints of the clone and writes them back through set before any
            // padding offset is computed.
            LayoutLine one = lineFake.get(i);
            PointF autoCompletionPointF_after_scale = new PointF(0f,0f);
            autoCompletionPointF_after_scale.x = one.pointStart.x * scaleX + 0;
            autoCompletionPointF_after_scale.y = one.pointStart.y * scaleY + 0;

            PointF autoCompletionPointEnd = new PointF(0f,0f);
            autoCompletionPointEnd.x = one.pointEnd.x * scaleX + 0;
            autoCompletionPointEnd.y = one.pointEnd.y * scaleY + 0;

            one.set(autoCompletionPointF_after_scale.x,autoCompletionPointF_after_scale.y,autoCompletionPointEnd.x,autoCompletionPointEnd.y);

            Log.e("MM","padding="+paddingLayout);


            //设置线条间距
            if(paddingLayout != 0) {
                // The offset is measured from the segment's midpoint, e.g. start (0,0) and end
                // (10,20) give midpoint (5,10).
                float x = one.pointEnd.x - one.pointStart.x; //线段在X轴上的长度
                float y = one.pointEnd.y - one.pointStart.y; //线段在y轴上的长度
                //线段中点
                PointF point =  new PointF(one.pointStart.x + x / 2,one.pointStart.y + y / 2);


                Log.e("MM","midpoint x="+point.x+"--------y="+point.y+
                        "--------line.getPointStart().x="+one.pointStart.x +

                        "--------line.getPointStart().y="+one.pointStart.y +
                        "--------line.getPointEnd().x="+one.pointEnd.x +
                        "--------line.getPointEnd().y="+one.pointEnd.y
                );


                PointF biasedPoint_a = new PointF(0f,0f);
                PointF biasedPoint_b = new PointF(0f,0f);
                // For vertical and horizontal segments both coordinates of the midpoint are
                // shifted by paddingLayout, giving one point on each side of the line.
                if(one.pointStart.x == one.pointEnd.x){
                    //平行于y轴的线
                    //向两边各自新增一个间距值分别得到两个新的点
                    biasedPoint_a.x = point.x - paddingLayout;
                    biasedPoint_a.y = point.y - paddingLayout;

                    biasedPoint_b.x = point.x + paddingLayout;
                    biasedPoint_b.y = point.y + paddingLayout;

                }else if(one.pointStart.y == one.pointEnd.y){

                    //向两边各自新增一个间距值分别得到两个新的点
                    biasedPoint_a.x = point.x - paddingLayout;
                    biasedPoint_a.y = point.y - paddingLayout;

                    biasedPoint_b.x = point.x + paddingLayout;
                    biasedPoint_b.y = point.y + paddingLayout;

                }else{
                    // Dividing by sin 90° leaves the padding value unchanged; a =
                    // |cos(angle)|·padding and b = |sin(angle)|·padding split it into y and x
                    // parts perpendicular to a line at angle degrees, e.g. padding 10 and angle 30
                    // give a ≈ 8.66, b = 5.
                    double sinc = (double)paddingLayout / Math.sin(Math.toRadians(90.0f));
                    double a = Math.abs(  Math.sin(Math.toRadians(90.0f - one.angle)) * sinc  );
                    double b = Math.abs(  Math.sin(Math.toRadians(1.0f * one.angle)) * sinc  );



                    Log.e("sinc","sinc="+sinc+"------a="+a+"------b="+b);

                    // A negative slope puts both side points on the (−b,−a)/(+b,+a) diagonal;
                    // otherwise the x sign flips, so the offset stays perpendicular to the line.
                    if(one.slope<0f) {
                        biasedPoint_a.x = point.x - (float) b;
                        biasedPoint_a.y = point.y - (float) a;
                        biasedPoint_b.x = point.x + (float) b;
                        biasedPoint_b.y = point.y + (float) a;

                    }else{
                        biasedPoint_a.x = point.x + (float) b;
                        biasedPoint_a.y = point.y - (float) a;
                        biasedPoint_b.x = point.x - (float) b;
                        biasedPoint_b.y = point.y + (float) a;

                    }
                }


                // "bottom" or "right" takes point b, "top" or "left" keeps point a, and any other
                // value, including a missing name, passes null to addPoint.
                if(paddingOrientation != null){
                    String orientation = paddingOrientation.get(one.name);
                    Log.e("MM","midpoint ---"+orientation);
                    if ("bottom".equals(orientation) || "right".equals(orientation)) {
                        biasedPoint_a = biasedPoint_b;
                    } else if (!"top".equals(orientation) && !"left".equals(orientation)) {
                        //未知方向时不偏移
                        biasedPoint_a = null;
                    }
                    //向线段对象中添加偏移后的点
                    one.addPoint(biasedPoint_a);
                }

            }

        }


        // The corners are recomputed from the padded clones, replacing the unpadded ones;
        // oriVertexPointList still keeps the unpadded corners.
        vertexPointList.clear();
        path.reset();

        // This first outline uses absolute coordinates and serves only to measure bounds; it is
        // reset right after computeBounds.
        for (int i = 0; i < lineFake.size(); i++) {
            LayoutLine one = lineFake.get(i);
            LayoutLine oneNext;
            if(i == lineFake.size()-1){
                oneNext = lineFake.get(0);
            }else {
                oneNext = lineFake.get(i+1);
            }
            PointF point = intersect(one,oneNext);
            vertexPointList.add(point);


            //绘制图框
            if(i == 0){
                Log.e("LinePath","moveTo point.x="+point.x+"---- point.y="+point.y);
                path.moveTo(point.x,point.y);
            }else{
                Log.e("LinePath","lineTo  point.x="+point.x+"---- point.y="+point.y);
                path.lineTo(point.x,point.y);
            }
        }
        path.close();


        showLocationRect.set(0,0,0,0);

        // The rectangle is zeroed first, then set to the padded polygon's bounds; passing false
        // asks for the bounds of all the path's points, not an exact fit to its curves.
        path.computeBounds(showLocationRect,false);

        // The base class receives the cell's absolute bounding box; every point drawn below is
        // shifted by its left and top, so the final path starts near (0,0).
        setLocationRect(showLocationRect);


        path.reset();
        //更新边框路径
        Log.e("MM","layoutRound="+layoutRound);
        if(layoutRound != 0){
            // The corner radius is a fraction of half the view height, where getHeight()/2 uses
            // integer division; e.g. layoutRound 0.2 with height 401 gives 0.2 × 200 = 40.
            float layoutRoundReal = layoutRound * (getHeight() / 2);

            boolean isMove = true;


            // For corner i, last is corner i−1 and next is corner i+1 (wrapping at both ends), so
            // the side from last to current lies on line i and the side from current to next lies
            // on line i+1.
            for (int i = 0; i < lineFake.size(); i++) {
                //计算贝塞尔点位置
                PointF current = new PointF(vertexPointList.get(i).x - showLocationRect.left, vertexPointList.get(i).y - showLocationRect.top);

                PointF next;
                LayoutLine currentLineNext;
                if (i == lineFake.size() - 1) {
                    currentLineNext = lineFake.get(0);
                    next = new PointF(vertexPointList.get(0).x - showLocationRect.left, vertexPointList.get(0).y - showLocationRect.top);
                } else {
                    currentLineNext = lineFake.get(i+1);
                    next = new PointF(vertexPointList.get(i + 1).x - showLocationRect.left, vertexPointList.get(i + 1).y - showLocationRect.top);
                }

                PointF last;
                if (i == 0) {
                    last = new PointF(vertexPointList.get(vertexPointList.size() - 1).x - showLocationRect.left, vertexPointList.get(vertexPointList.size() - 1).y - showLocationRect.top);
                } else {
                    last = new PointF(vertexPointList.get(i - 1).x - showLocationRect.left, vertexPointList.get(i - 1).y - showLocationRect.top);
                }

                PointF bezierPointA = new PointF(-1, -1);
                PointF now_touch_corner = new PointF(vertexPointList.get(i).x - showLocationRect.left, vertexPointList.get(i).y - showLocationRect.top);
                PointF bezierPointB = new PointF(-1, -1);


                // 控制点距离顶点的最大距离 为相邻线段长度的一半
                float lastround = layoutRoundReal;

                // The radius is capped at half of the incoming side's length, e.g. a side of 60
                // caps a radius of 40 to 30, so two curves on one side cannot overlap.
                double sinc = Math.pow(current.x - last.x, 2),a = 0f,b=0f;
                double distance = Math.sqrt(Math.pow(current.y - last.y, 2) + sinc);

                if (distance / 2 < lastround) {
                    lastround = (float) distance / 2;
                }

                LayoutLine currentLine = lineFake.get(i);

                // Point A is placed on line i at the capped distance from the corner; for
                // axis-aligned lines the minus direction is tried first and flipped to plus when
                // it falls outside the span between last and current.
                if (currentLine.pointStart.x == currentLine.pointEnd.x) {
                    //当前线段平行于y轴
                    bezierPointA.x = now_touch_corner.x;
                    bezierPointA.y = now_touch_corner.y - lastround;

                    if (Math.min(current.y, last.y) <=  bezierPointA.y&& bezierPointA.y <  Math.max(current.y, last.y)) {

                    } else {
                        bezierPointA.y = now_touch_corner.y + lastround;
                    }

                } else if (currentLine.pointStart.y == currentLine.pointEnd.y) {
                    //当前线段平行于x轴
                    bezierPointA.y = now_touch_corner.y;
                    bezierPointA.x = now_touch_corner.x - lastround;

                    if (Math.min(current.x, last.x) <=  bezierPointA.x&& bezierPointA.x <  Math.max(current.x, last.x)) {

                    } else {
                        bezierPointA.x = now_touch_corner.x + lastround;
                    }
                } else {
                    //当前线段的斜率不是0也不是无限大
                    sinc = lastround / Math.sin(Math.toRadians(90f));
                    // For sloped lines the step along the line is |cos|·r in x and |sin|·r in y;
                    // the slope sign chooses how x and y signs pair so the step follows the line.
                    a = Math.abs(Math.sin(Math.toRadians(90 - currentLine.angle)) * sinc);
                    b = Math.abs(Math.sin(Math.toRadians(1f*currentLine.angle)) * sinc);


                    if(currentLine.slope < 0) {
                        bezierPointA.x = now_touch_corner.x - (float) a;
                        bezierPointA.y = now_touch_corner.y + (float) b;
                    }else {
                        bezierPointA.x = now_touch_corner.x - (float) a;
                        bezierPointA.y = now_touch_corner.y - (float) b;
                    }

                    //bezierPointA须在current与last围成的矩形范围内，否则取反方向
                    if (!isInsideBounds(current,last,bezierPointA)){
                        // If the first guess for A leaves the box spanned by last and current, the
                        // opposite direction along the line is used.
                        if(currentLine.slope < 0){
                            bezierPointA.x = now_touch_corner.x + (float) a;
                            bezierPointA.y = now_touch_corner.y - (float) b;
                        }else {
                            bezierPointA.x = now_touch_corner.x + (float) a;
                            bezierPointA.y = now_touch_corner.y + (float) b;
                        }
                    }
                }

                // The radius is reset and capped again against the outgoing side, so each curve
                // end can use a different distance.
                lastround = layoutRoundReal;

                sinc = Math.pow(current.x - next.x, 2);

                distance = Math.sqrt(sinc + Math.pow(current.y - next.y, 2));

                if (distance / 2 < lastround) {
                    lastround = (float) distance / 2;
                }

                // Point B is found the same way as A but on line i+1 and toward next, so the curve
                // runs from one side onto the following side.
                currentLine = currentLineNext;

                if (currentLine.pointStart.x == currentLine.pointEnd.x) {
                    //下一条线段平行于y轴
                    bezierPointB.x = now_touch_corner.x;
                    bezierPointB.y = now_touch_corner.y - lastround;
                    if (Math.min(current.y, next.y) <=  bezierPointB.y&& bezierPointB.y <  Math.max(current.y, next.y)) {
                    } else {
                        bezierPointB.y = now_touch_corner.y + lastround;
                    }

                } else if (currentLine.pointStart.y == currentLine.pointEnd.y) {
                    //下一条线段平行于x轴
                    bezierPointB.y = now_touch_corner.y;
                    bezierPointB.x = now_touch_corner.x - lastround;
                    if (Math.min(current.x, next.x) <=  bezierPointB.x&& bezierPointB.x <  Math.max(current.x, next.x)) {

                    } else {
                        bezierPointB.x = now_touch_corner.x + lastround;
                    }
                } else {
                    //下一条线段的斜率不是0也不是无限大
                    sinc = lastround / Math.sin(Math.toRadians(90f));
                    a = Math.abs(Math.sin(Math.toRadians(90 - currentLine.angle)) * sinc);
                    b = Math.abs(Math.sin(Math.toRadians(1f*currentLine.angle)) * sinc);

                    if(currentLine.slope < 0) {
                        bezierPointB.x = now_touch_corner.x + (float) a;
                        bezierPointB.y = now_touch_corner.y - (float) b;
                    }else {
                        bezierPointB.x = now_touch_corner.x + (float) a;
                        bezierPointB.y = now_touch_corner.y + (float) b;
                    }

                    //bezierPointB须在current与next围成的矩形范围内，否则取反方向
                    if (!isInsideBounds(current,next,bezierPointB)){
                        if(currentLine.slope < 0){
                            bezierPointB.x = now_touch_corner.x - (float) a;
                            bezierPointB.y = now_touch_corner.y + (float) b;
                        }else {
                            bezierPointB.x = now_touch_corner.x - (float) a;
                            bezierPointB.y = now_touch_corner.y - (float) b;
                        }
                    }
                }


                //绘制图框
                if (isMove) {
                    // The first corner starts the path at its point A; later corners draw a
                    // straight segment from the previous curve's end to their point A, and close()
                    // adds the segment back to the first A.
                    path.moveTo(bezierPointA.x, bezierPointA.y);

                    isMove = false;
                } else {
                    path.lineTo(bezierPointA.x, bezierPointA.y);
                }
                //绘制圆弧，控制点为当前点
                path.quadTo(now_touch_corner.x, now_touch_corner.y, bezierPointB.x, bezierPointB.y);

                //记录贝塞尔点的位置
                bezierPointList.add(new PointF(bezierPointA.x + showLocationRect.left, bezierPointA.y + showLocationRect.top));
                // Three absolute points per corner, entry point, corner (used as the control
                // point) and exit point, so bezierPointList holds 3·n entries in rounded mode and
                // stays empty in straight mode.
                bezierPointList.add(new PointF(now_touch_corner.x + showLocationRect.left, now_touch_corner.y + showLocationRect.top));
                bezierPointList.add(new PointF(bezierPointB.x + showLocationRect.left, bezierPointB.y + showLocationRect.top));

            }


        }else{
            //顶点之间直线相连


            boolean isMove = true;
            // Without rounding, the padded corners are joined by straight lines, shifted by the
            // bounding box's left and top into local coordinates.
            for (PointF one : vertexPointList) {
                if (isMove) {
                    path.moveTo(one.x  - showLocationRect.left, one.y  - showLocationRect.top);
                    Log.e("vertexPointList", "moveTo point.x=" + one.x + "------left="+showLocationRect.left+
                            "------top="+showLocationRect.top+"---- point.y=" + one.y);
                    isMove = false;
                } else {
                    path.lineTo(one.x - showLocationRect.left, one.y - showLocationRect.top);
                    Log.e("vertexPointList", "lineTo point.x=" + one.x + "------left="+showLocationRect.left+
                            "------top="+showLocationRect.top+"---- point.y=" + one.y);

                }
            }
        }
        // Closing the path joins the last point to the first in either mode.
        path.close();

        // The view is switched to a software layer and invalidated, so the rebuilt path is used on
        // the next draw.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        invalidate();
    }


    /**
     * 判断bezierPointA的坐标系上位置是否合法
     * */
    public static boolean isInsideBounds(PointF currentPoint,PointF nextPoint,PointF bezierPointA){
        // Returns true when the point lies in the closed box whose opposite corners are the two
        // given points; both edges count as inside, e.g. box (0,0)–(10,5) accepts (10,5) and
        // rejects (11,2).
        float minX = Math.min(currentPoint.x, nextPoint.x);
        float maxX = Math.max(currentPoint.x, nextPoint.x);

        float minY = Math.min(currentPoint.y, nextPoint.y);
        float maxY = Math.max(currentPoint.y, nextPoint.y);

        // 判断点是否在以两个顶点为对角的矩形范围内
        if ((minX <= bezierPointA.x && bezierPointA.x <=  maxX)
                &&(minY <= bezierPointA.y && bezierPointA.y <=  maxY)) {
            return true;
        }else{
            return false;
        }
    }


    public Path getPath() {
        return path;
    }


    /**
     * Replaces the outline object for this layout and for the drawer's clip; a later
     * setPaddingLayout call redraws this new object.
     */
    public void setPath(Path path) {
        this.path = path;
        pathDrawer.clipPath = path;
    }

    @Override
    public float getPaddingLayout() {
        return this.paddingLayout;
    }

    public float getLayoutRound() {
        return this.layoutRound;
    }

    /**
     * Only stores the value; the rounded outline appears after the next setPaddingLayout call, and
     * 0 selects straight sides.
     */
    public void setLayoutRound(float layoutRound) {
        this.layoutRound = layoutRound;
    }

    public List<PointF> getVertexPointList() {
        return this.vertexPointList;
    }

    public List<PointF> getBezierPointList() {
        return this.bezierPointList;
    }

    public List<LayoutLine> getLineList() {
        return this.lineList;
    }

    /**
     * Only stores the list; it must form a closed ring of at least two non-parallel neighbours
     * before setPaddingLayout is called, or corners become infinite or NaN.
     */
    public void setLineList(List<LayoutLine> lineList) {
        this.lineList = lineList;
    }

    /**
     * setPaddingLayout later overwrites this object with the computed bounds, so a caller holding
     * the same RectF sees them.
     */
    public void setShowLocationRect(RectF showLocationRect) {
        this.showLocationRect = showLocationRect;
    }


    /**
     * Returns the live list of unpadded corners from the last rebuild, not a copy.
     */
    public List<PointF> getOriVertexPointList() {
        return oriVertexPointList;
    }

    public List<Object> getHandlers() {
        return handlers;
    }

    public void setHandlers(List<Object> handlers) {
        this.handlers = handlers;
    }


}
