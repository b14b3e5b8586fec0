/*
 * A horizontal divider. A change to its top or bottom moves the whole touch rectangle vertically
 * by the offset and passes the offset on, stretching the regions above and below. Left and right
 * changes and neighbours are ignored.
 */
package layout;

/**
 * 水平分隔线：上下拖动，改变上方区域的下边和下方区域的上边
 */
public class LayoutControl extends BaseLayoutControl {

    public LayoutControl() {
    }

    @Override
    public void changeTopMobile(float offset) {
        move(offset);
    }

    @Override
    public void changeBottomMobile(float offset) {
        move(offset);
    }

    private void move(float offset) {
        rect.offset(0, offset);
        moveLeading(offset, true);
        moveTrailing(offset, true);
    }

    @Override
    public void changeLeftMobile(float offset) {
    }

    @Override
    public void changeRightMobile(float offset) {
    }

    @Override
    public void addTopLayout(HintLayoutListener layout) {
        // Regions above go in leadingSpaces so that their bottom edges follow the divider.
        leadingSpaces.add(layout);
    }

    @Override
    public void addBottomLayout(HintLayoutListener layout) {
        trailingSpaces.add(layout);
    }

    @Override
    public void addLeftLayout(HintLayoutListener layout) {
    }

    @Override
    public void addRightLayout(HintLayoutListener layout) {
    }
}
