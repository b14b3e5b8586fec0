package app.sticker2;

import android.view.View;
import android.view.animation.TranslateAnimation;

import mobi.alriro.newsticker.activity.CutoutActivity;

/**
 * Slides the cutout layout down by its height over 200 ms and then clears it. Nothing happens when
 * no layout is shown.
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

    }

}
