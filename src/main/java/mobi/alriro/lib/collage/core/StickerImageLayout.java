/*
 * Image view that places itself inside a RelativeLayout from a given rectangle and stores that
 * rectangle. The edge-move and neighbour-link callbacks it implements do nothing, so linked
 * layouts cannot resize it.
 */
package mobi.alriro.lib.collage.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import layout.HintLayoutListener;

public class StickerImageLayout extends ImageView implements HintLayoutListener {
    /**
     * Stored only through its setter and returned by its getter; nothing else here reads it.
     */
    public String imagePathFile;
    public RectF locationRect;

    public StickerImageLayout(Context context) {
        super(context);

    }

    @Override public String getName() {
        // Returns null, and setName ignores its argument.
        return null;
    }

    public void setName(String name) {

    }

    @Override public void setLocationRect(RectF showRect) {
        // A copy is kept, so later changes to the caller's rectangle do not move this view.
        this.locationRect = new RectF(showRect);

        // The size is truncated to whole pixels, while the margins round to the nearest pixel: a
        // left of 10.6 gives a margin of 11.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) locationRect.width(), (int) locationRect.height());
        layoutParams.leftMargin = (int) (locationRect.left + 0.5f);
        layoutParams.topMargin = (int) (locationRect.top + 0.5f);
        setLayoutParams(layoutParams);
    }

    @Override public final void changeTopMobile(float y) {

    }

    @Override public final void changeLeftMobile(float x) {

    }

    @Override public final void changeBottomMobile(float y) {

    }

    @Override public final void changeRightMobile(float x) {

    }

    @Override public final void addTopLayout(HintLayoutListener topLayout) {

    }

    @Override public final void addLeftLayout(HintLayoutListener leftLayout) {

    }

    @Override public final void addBottomLayout(HintLayoutListener bottomLayout) {

    }

    @Override public final void addRightLayout(HintLayoutListener rightLayout) {

    }

    @Override public final void getLocationRect(RectF dstRect) {
        // A null destination is skipped; otherwise the stored rectangle's values are copied into
        // it.
        if (dstRect != null) {
            dstRect.set(locationRect);
        }
    }

    public Bitmap getBitmap() {
        // Always returns null, whatever image the view shows.
        return null;
    }

    public RectF getLocationRect() {
        // Returns the stored instance itself, so changes made by a caller also change this view's
        // record.
        return locationRect;
    }

    public String getImagePathFile() {
        return imagePathFile;
    }

    public void setImagePathFile(String imagePathFile) {
        this.imagePathFile = imagePathFile;
    }
}
