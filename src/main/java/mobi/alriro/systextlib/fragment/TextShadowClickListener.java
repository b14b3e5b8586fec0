package mobi.alriro.systextlib.fragment;

import android.view.View;

/**
 * Click dispatcher for the shadow fragment. Type 0 cancels the shadow, type 1 reduces the blur,
 * and any other value increases it.
 */
public final class TextShadowClickListener implements View.OnClickListener {

    public final int type;
    public final TextShadowFragment fragment;

    public TextShadowClickListener(TextShadowFragment textShadowFragment, int type) {
        this.type = type;
        this.fragment = textShadowFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                TextShadowFragment.dispatchCancelClick(this.fragment, view);
                return;
            case 1:
                TextShadowFragment.dispatchVagueReduceClick(this.fragment, view);
                return;
            default:
                TextShadowFragment.dispatchVagueIncreaseClick(this.fragment, view);
                return;
        }
    }
}
