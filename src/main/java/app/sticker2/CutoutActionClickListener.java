/*
 * Click handler for CutoutActivity whose behavior is fixed by the action code given at
 * construction. Code 0 highlights the shape button over the draw button and builds the cutout
 * layout, 1 closes the activity, and any other code hides the content layout.
 */
package app.sticker2;

import android.graphics.Color;
import android.view.View;

import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.activity.CutoutActivity;

public final class CutoutActionClickListener implements View.OnClickListener {
    public final int action;
    public final CutoutActivity activity;

    public CutoutActionClickListener(CutoutActivity cutoutActivity, int action) {
        this.action = action;
        this.activity = cutoutActivity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        CutoutActivity activity = this.activity;
        switch (action) {
            case 0:
                // A fully transparent color removes the draw button's highlight.
                activity.btnDraw.setBackgroundColor(Color.parseColor("#00000000"));
                activity.btnShape.setBackgroundResource(R.color.cutout_btn_selected);
                activity.initCutoutLayout();
                break;
            case 1:
                activity.finish();
                break;
            default:
                activity.contentLayout.setVisibility(View.GONE);
                break;
        }
    }
}
