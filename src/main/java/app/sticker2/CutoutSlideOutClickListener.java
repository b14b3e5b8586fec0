package app.sticker2;

import android.view.View;
import android.view.animation.TranslateAnimation;

import mobi.alriro.newsticker.activity.CutoutActivity;

/**
 * The cut-out button: slides the cutout layout down by its height over 200 ms and clears it (when
 * one is shown), then saves the cut-out as a new DIY sticker.
 */
public final class CutoutSlideOutClickListener implements View.OnClickListener {
    public final CutoutActivity activity;

    public CutoutSlideOutClickListener(CutoutActivity cutoutActivity) {
        this.activity = cutoutActivity;
    }

    @Override
    public final void onClick(View view) {
        CutoutActivity activity = this.activity;

        if (CutoutActivity.getCutoutLayout(activity) != null) {
            TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, CutoutActivity.getCutoutLayout(activity).getHeight());
            animation.setDuration(200L);
            CutoutActivity.getCutoutLayout(activity).startAnimation(animation);
            CutoutActivity.clearCutoutLayout(activity);
        }
        activity.saveCutout();

    }

}
