/*
 * Scroll listener for the menu list. It shows the top button when scrolling stops with the list at
 * its bottom and hides it when scrolling stops anywhere else, the same test StickerDrawerListener
 * applies when the drawer opens.
 */
package app.sticker2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.newsticker.activity.StickerMenuActivity;

public final class StickerMenuScrollListener extends RecyclerView.OnScrollListener {
    public final StickerMenuActivity activity;

    public StickerMenuScrollListener(StickerMenuActivity stickerMenuActivity) {
        this.activity = stickerMenuActivity;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Runs only once scrolling has stopped.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            StickerMenuActivity activity = this.activity;

            boolean atBottom = false;
            if (recyclerView != null) {
                int extent = recyclerView.computeVerticalScrollExtent();

                int offset = recyclerView.computeVerticalScrollOffset();

                int range = recyclerView.computeVerticalScrollRange();

                // E.g. offset 600 and extent 400 against a range of 1000 counts as the bottom;
                // offset 500 does not.
                atBottom = offset + extent >= range;
            }

            if (atBottom) {
                activity.topButton.setVisibility(View.VISIBLE);
            } else {
                activity.topButton.setVisibility(View.INVISIBLE);
            }
        }

    }

}
