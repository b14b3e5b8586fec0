/*
 * Drawer callbacks for StickerMenuActivity. Opening the drawer slides the open-menu button out to
 * the left, refreshes the menu list and shows the top button only when the list is scrolled to its
 * bottom. Closing the drawer brings the button back, hides the top button, scrolls the sticker
 * grid to the top and reloads the current pack into the grid adapter. Slide and state-change
 * events are ignored.
 */
package app.sticker2;

import android.graphics.Color;
import android.view.View;
import android.view.animation.TranslateAnimation;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import category.StickerType;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.activity.StickerMenuActivity;

public final class StickerDrawerListener implements DrawerLayout.DrawerListener {
    public final StickerMenuActivity activity;

    public StickerDrawerListener(StickerMenuActivity stickerMenuActivity) {
        this.activity = stickerMenuActivity;
    }

    @Override
    public final void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public final void onDrawerOpened(View drawerView) {
        StickerMenuActivity activity = this.activity;


        // Slides the button left by its own width over 200 ms.
        TranslateAnimation animation = new TranslateAnimation(0.0F, -activity.openMenuButton.getWidth(), 0.0F, 0.0F);
        animation.setDuration(200L);
        activity.openMenuButton.startAnimation(animation);
        activity.openMenuButton.setVisibility(View.INVISIBLE);
        activity.menuAdapter.notifyDataSetChanged();
        RecyclerView menuList = activity.menuList;

        boolean atBottom = false;
        // Without a menu list the top button stays hidden.
        if (menuList != null) {
            int extent = menuList.computeVerticalScrollExtent();

            int offset = menuList.computeVerticalScrollOffset();

            int range = menuList.computeVerticalScrollRange();

            // At the bottom when offset plus visible extent reaches the total range, e.g. 600 +
            // 400 against 1000; a list too short to scroll also qualifies.
            atBottom = offset + extent >= range;
        }

        if (atBottom) {
            activity.topButton.setVisibility(View.VISIBLE);
        } else {
            activity.topButton.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public final void onDrawerClosed(View drawerView) {
        StickerMenuActivity activity = this.activity;

        activity.openMenuButton.setVisibility(View.VISIBLE);
        // The button is made visible first and then slides in from one width to the left.
        TranslateAnimation animation = new TranslateAnimation(-activity.openMenuButton.getWidth(), 0.0F, 0.0F, 0.0F);
        animation.setDuration(200L);
        activity.openMenuButton.startAnimation(animation);
        activity.topButton.setVisibility(View.INVISIBLE);
        activity.stickerGrid.smoothScrollToPosition(0);
        // The add and delete buttons are shown only for the DIY sticker type and removed from
        // layout otherwise.
        if (activity.stickerType == StickerType.DIY) {
            activity.addDiyButton.setVisibility(View.VISIBLE);
            activity.deleteButton.setVisibility(View.VISIBLE);
        } else {
            activity.addDiyButton.setVisibility(View.GONE);
            activity.deleteButton.setVisibility(View.GONE);
        }

        // Ordinal 34 selects a darker frame background; both branches use four grid columns.
        if (activity.stickerType.ordinal() != 34) {
            activity.findViewById(R.id.frame).setBackgroundColor(Color.parseColor("#f4f4f4"));
            activity.stickerGrid.setNumColumns(4);
        } else {
            activity.findViewById(R.id.frame).setBackgroundColor(Color.parseColor("#c7c7c7"));
            activity.stickerGrid.setNumColumns(4);
        }

        // A stickerIndex of -1 loads pack 0, and the adapter is then invalidated so the grid
        // rebuilds.
        if (activity.stickerIndex == -1) {
            activity.stickerAdapter.updatePack(0, activity.stickerType);
        } else {
            activity.stickerAdapter.updatePack(activity.stickerIndex, activity.stickerType);
        }

        activity.stickerAdapter.notifyDataSetInvalidated();
    }

    @Override
    public final void onDrawerStateChanged(int newState) {
    }
}
