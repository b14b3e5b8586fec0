/*
 * Keeps one region's rectangle for the hint-layout callbacks: reads and writes copy between the
 * caller's RectF and the internal bounds, and each change*Mobile call shifts one edge by an
 * offset.
 */
package collage;

import android.graphics.RectF;

import layout.HintLayoutListener;

public final class LayoutRegion implements HintLayoutListener {
    public final RectF bounds = new RectF();

    @Override
    public void getLocationRect(RectF rect) {
        // Copies into the caller's rect, so callers never hold the internal bounds object.
        rect.set(bounds);
    }

    @Override
    public void setLocationRect(RectF rect) {
        bounds.set(rect);
    }

    @Override
    public void changeBottomMobile(float offset) {
        // Each offset moves one edge only; for example, bottom 100 with offset -20 becomes 80,
        // which shrinks the height by 20.
        bounds.bottom += offset;
    }

    @Override
    public void changeTopMobile(float offset) {
        bounds.top += offset;
    }

    @Override
    public void changeLeftMobile(float offset) {
        bounds.left += offset;
    }

    @Override
    public void changeRightMobile(float offset) {
        bounds.right += offset;
    }

    @Override
    public void addLeftLayout(HintLayoutListener layout) {

    }

    @Override
    public void addRightLayout(HintLayoutListener layout) {

    }

    @Override
    public void addTopLayout(HintLayoutListener layout) {

    }

    @Override
    public void addBottomLayout(HintLayoutListener layout) {

    }

    @Override
    public String getName() {
        return null;
    }
}
