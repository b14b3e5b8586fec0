/*
 * Lets a slanted line be dragged as the shared edge between regions. The control rect is the
 * bounding box of that line, and each drag offset moves the line and the rect together. Top and
 * left layouts are collected as leading spaces, bottom and right ones as trailing spaces.
 */
package layout;

import android.content.Context;
import android.graphics.RectF;

/**
 * 斜线控制：拖动一条公共斜线，两侧多边形区域随之改变
 */
public class TiltControl extends BaseLayoutControl {

    // 控制的公共线
    public LayoutLine line;

    // 当前布局缩放
    public float scaleX = 1;

    public float scaleY = 1;

    // 触摸命中距离（像素）
    public int touchOffset;

    public TiltControl(Context context) {
        // Hit distance is 20 dp in pixels, rounded: at density 2.0 this is 40 px, at 2.75 it is
        // 55.
        touchOffset = Math.round(20 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * 由公共线得到控制区域
     */
    public void applyLine() {
        // With no line set, the rect keeps whatever it held before.
        if (line == null) {
            return;
        }
        // Bounding box of the two endpoints in either order: a line from (100,0) to (40,300) gives
        // the rect (40,0,100,300).
        rect.set(Math.min(line.start.x, line.end.x), Math.min(line.start.y, line.end.y),
                Math.max(line.start.x, line.end.x), Math.max(line.start.y, line.end.y));
    }

    @Override
    public void setLocationRect(RectF rectF) {
        super.setLocationRect(rectF);
    }

    /**
     * 沿线的法线方向平移公共线
     */
    private void moveLine(float dx, float dy) {
        if (line != null) {
            line.setPoints(line.start.x + dx, line.start.y + dy, line.end.x + dx, line.end.y + dy);
        }
        // The rect is offset even when there is no line, so it still follows the drag.
        rect.offset(dx, dy);
    }

    @Override
    public void changeTopMobile(float offset) {
        // Top and bottom drags both shift the line vertically by the same offset; left and right
        // drags shift it horizontally.
        moveLine(0, offset);
    }

    @Override
    public void changeBottomMobile(float offset) {
        moveLine(0, offset);
    }

    @Override
    public void changeLeftMobile(float offset) {
        moveLine(offset, 0);
    }

    @Override
    public void changeRightMobile(float offset) {
        moveLine(offset, 0);
    }

    @Override
    public void addTopLayout(HintLayoutListener layout) {
        leadingSpaces.add(layout);
    }

    @Override
    public void addBottomLayout(HintLayoutListener layout) {
        trailingSpaces.add(layout);
    }

    @Override
    public void addLeftLayout(HintLayoutListener layout) {
        leadingSpaces.add(layout);
    }

    @Override
    public void addRightLayout(HintLayoutListener layout) {
        trailingSpaces.add(layout);
    }
}
