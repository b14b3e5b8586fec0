/*
 * Runnable that opens the activity's drawer on the menu list when action is 0 and closes it
 * otherwise.
 */
package app.sticker2;

import mobi.alriro.newsticker.activity.StickerMenuActivity;

public final class StickerDrawerRunnable implements Runnable {
    public final int action;
    public final StickerMenuActivity activity;

    public StickerDrawerRunnable(StickerMenuActivity stickerMenuActivity, int action) {
        this.action = action;
        this.activity = stickerMenuActivity;
    }

    public final void run() {
        int action = this.action;
        StickerMenuActivity activity = this.activity;
        // Any action other than 0, including a negative one, closes the drawer.
        switch (action) {
            case 0:
                activity.drawerLayout.openDrawer(activity.menuList);
                break;
            default:
                activity.drawerLayout.closeDrawer(activity.menuList);
                break;
        }
    }
}
