/*
 * A divider between layout regions keeps a touch rectangle and two lists of regions bound to its
 * sides. When a subclass moves the divider, it passes the same offset to the regions before and
 * after it, so they stretch or shrink as the line moves. The lists are filled through the add
 * methods that a subclass implements.
 */
package layout;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * 布局分隔控制：拖动分隔线时，两侧绑定的区域随之移动
 */
public abstract class BaseLayoutControl implements HintLayoutListener {

    public String name;

    // 触摸区域
    public RectF rect = new RectF();

    // 分隔线前面（上方或左侧）的区域
    public final List<HintLayoutListener> leadingSpaces = new ArrayList<>();

    // 分隔线后面（下方或右侧）的区域
    public final List<HintLayoutListener> trailingSpaces = new ArrayList<>();

    @Override
    public void getLocationRect(RectF rectF) {
        rectF.set(rect);
    }

    @Override
    public void setLocationRect(RectF rectF) {
        rect.set(rectF);
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * 前面区域的后边与后面区域的前边一起移动
     */
    protected void moveLeading(float offset, boolean vertical) {
        for (HintLayoutListener space : leadingSpaces) {
            if (vertical) {
                // A vertical move shifts the bottom edge of the regions above. A horizontal move
                // shifts the right edge of the regions to the left.
                space.changeBottomMobile(offset);
            } else {
                space.changeRightMobile(offset);
            }
        }
    }

    protected void moveTrailing(float offset, boolean vertical) {
        for (HintLayoutListener space : trailingSpaces) {
            if (vertical) {
                space.changeTopMobile(offset);
            } else {
                space.changeLeftMobile(offset);
            }
        }
    }
}
