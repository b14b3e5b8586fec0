/*
 * Click handler that highlights the draw button and clears the shape button's background. When a
 * cutout layout is present, it also slides that layout down by its own height over 200 ms and
 * clears it through CutoutActivity.
 */
package app.sticker2;

import android.graphics.Color;
import android.view.View;
import android.view.animation.TranslateAnimation;

import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.activity.CutoutActivity;

public final class CutoutToggleClickListener implements View.OnClickListener {
    public final CutoutActivity activity;

    public CutoutToggleClickListener(CutoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        CutoutActivity activity = this.activity;

        CutoutActivity.getBtnDraw(activity).setBackgroundResource(R.color.cutout_btn_selected);
        CutoutActivity.getBtnShape(activity).setBackgroundColor(Color.parseColor("#00000000"));
        if (CutoutActivity.getCutoutLayout(activity) != null) {
            TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, CutoutActivity.getCutoutLayout(activity).getHeight());
            animation.setDuration(200L);
            CutoutActivity.getCutoutLayout(activity).startAnimation(animation);
            // Clearing happens right after the animation starts, without waiting for it to finish.
            CutoutActivity.clearCutoutLayout(activity);
        }

    }

}
