package mobi.alriro.systextlib.fragment;

import android.view.View;

/**
 * Click dispatcher for the shadow fragment. Type 0 calls d, type 1 calls g, and any other value
 * calls b.
 */
public final class TextShadowClickListener implements View.OnClickListener {

    public final int type;
    public final TextShadowFragment fragment;

    public TextShadowClickListener(TextShadowFragment textShadowFragment, int i2) {
        this.type = i2;
        this.fragment = textShadowFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                TextShadowFragment.d(this.fragment, view);
                return;
            case 1:
                TextShadowFragment.g(this.fragment, view);
                return;
            default:
                TextShadowFragment.b(this.fragment, view);
                return;
        }
    }
}
