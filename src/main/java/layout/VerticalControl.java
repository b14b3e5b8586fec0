/*
 * Moves a vertical divider sideways. Left and right drags share one move; top and bottom drags and
 * layouts are ignored.
 */
package layout;

/**
 * 竖直分隔线：左右拖动，改变左侧区域的右边和右侧区域的左边
 */
public class VerticalControl extends BaseLayoutControl {

    public VerticalControl() {
    }

    @Override
    public void changeLeftMobile(float offset) {
        move(offset);
    }

    @Override
    public void changeRightMobile(float offset) {
        move(offset);
    }

    private void move(float offset) {
        // The rect shifts only along x, and the layouts on both sides get the same offset.
        rect.offset(offset, 0);
        moveLeading(offset, false);
        moveTrailing(offset, false);
    }

    /**
     * A vertical divider has no vertical movement, so this does nothing.
     */
    @Override
    public void changeTopMobile(float offset) {
    }

    @Override
    public void changeBottomMobile(float offset) {
    }

    @Override
    public void addTopLayout(HintLayoutListener layout) {
    }

    @Override
    public void addBottomLayout(HintLayoutListener layout) {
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
