/*
 * Runnable that slides the activity's cutout layout into view over 200 ms, starting one full
 * layout height below its resting position.
 */
package app.sticker2;

import android.view.View;
import android.view.animation.TranslateAnimation;

import mobi.alriro.newsticker.activity.CutoutActivity;

public final class CutoutSlideInRunnable implements Runnable {
    public final CutoutActivity activity;

    public CutoutSlideInRunnable(CutoutActivity cutoutActivity) {
        this.activity = cutoutActivity;
    }

    public final void run() {
        // The start offset is the layout's current height, so a layout that has not been measured
        // yet starts at 0 and does not visibly move.
        TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, CutoutActivity.getCutoutLayout(activity).getHeight(), 0.0F);
        animation.setDuration(200L);
        CutoutActivity.getCutoutLayout(activity).startAnimation(animation);
        CutoutActivity.getCutoutLayout(activity).setVisibility(View.VISIBLE);
    }

}
