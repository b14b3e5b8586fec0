/*
 * A layout region as a divider sees it: it reports and takes its position rectangle, moves one
 * edge by an offset, and records neighbouring regions for each side.
 */
package layout;

import android.graphics.RectF;

/**
 * 布局区域：位置矩形、四条边的移动，以及随边移动的相邻区域
 */
public interface HintLayoutListener {

    void getLocationRect(RectF rectF);

    void setLocationRect(RectF rectF);

    void changeTopMobile(float offset);

    void changeBottomMobile(float offset);

    void changeLeftMobile(float offset);

    void changeRightMobile(float offset);

    void addTopLayout(HintLayoutListener layout);

    void addBottomLayout(HintLayoutListener layout);

    void addLeftLayout(HintLayoutListener layout);

    void addRightLayout(HintLayoutListener layout);

    String getName();
}
