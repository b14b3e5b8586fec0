/*
 * Click listener shared by several tab and list views, where kind decides how owner is cast and
 * what a click does. Kinds 1, 2 and every other value besides 0 cast owner to a tab strip type and
 * move its pager to position. Kind 0 treats owner as a StickerLayoutAdapter. If kind and owner
 * don't match, a ClassCastException is thrown when the view is clicked, not when the listener is
 * built.
 */
package app.sticker4;

import android.view.View;

import app.render.TaggedDelegate;
import mobi.alriro.newsticker.layout.StickerLayoutFragment;
import mobi.alriro.newsticker.layout.adapter.StickerLayoutAdapter;
import mobi.alriro.newsticker.view.FeaturedTabStrip;
import mobi.alriro.newsticker.view.PagerSlidingTabStrip;
import mobi.alriro.newsticker.view.StickerPagerSlidingTabStrip;

public final class TabClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final int position;

    public TabClickListener(Object owner, int position, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        int position = this.position;
        Object owner = this.owner;
        // Example: new TabClickListener(strip, 3, 2) moves a PagerSlidingTabStrip's pager to page
        // 3 when clicked.
        switch (kind) {
            case 0:
                StickerLayoutAdapter stickerLayoutAdapter = (StickerLayoutAdapter) owner;
                TaggedDelegate taggedDelegate = stickerLayoutAdapter.tagged;
                // For kind 0, a click does nothing further when the adapter has no tagged
                // delegate.
                if (taggedDelegate != null) {
                    stickerLayoutAdapter.listManager.getRes(position);
                    StickerLayoutFragment stickerLayoutFragment = (StickerLayoutFragment) taggedDelegate.delegate;
                    int currentPage = StickerLayoutFragment.currentPage;
                    stickerLayoutFragment.getClass();
                    return;
                }
                return;
            case 1:
                ((FeaturedTabStrip) owner).pager.setCurrentItem(position);
                return;
            case 2:
                ((PagerSlidingTabStrip) owner).pager.setCurrentItem(position);
                return;
            // The default branch handles every kind above 2, and negative kinds too, as a
            // StickerPagerSlidingTabStrip.
            default:
                ((StickerPagerSlidingTabStrip) owner).pager.setCurrentItem(position);
                return;
        }
    }
}
