package mobi.alriro.animtext.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import mobi.alriro.animtext.R;

/**
 * Bottom bar of tool buttons. Exactly one of the four selection marks is shown at a time.
 */
public class AnimTextBottomView extends FrameLayout {

    private View imageAnim;
    private View imageColor;
    private View imageSetting;
    private View imageTypeface;


    public AnimTextBottomView(Context context) {
        super(context);
        iniView();
    }

    public AnimTextBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    /**
     * Hides all four marks. Callers then show one, which keeps exactly one visible.
     */
    private void hideButtonSelects() {
        imageAnim.setVisibility(View.GONE);
        imageColor.setVisibility(View.GONE);
        imageTypeface.setVisibility(View.GONE);
        imageSetting.setVisibility(View.GONE);
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this view and the
        // findViewById calls below find them.
        inflater.inflate(R.layout.view_anim_text_bottom, this, true);


        // These ids must exist in the layout, or the setVisibility calls throw
        // NullPointerException.
        imageAnim = findViewById(R.id.image_anim_select);
        imageColor = findViewById(R.id.image_color_select);
        imageSetting = findViewById(R.id.image_setting_select);
        imageTypeface = findViewById(R.id.image_typeface_select);

        // The animation tab starts selected.
        hideButtonSelects();
        imageAnim.setVisibility(VISIBLE);
    }

    /**
     * Sends clicks from the six child buttons to the same listener, with the clicked child as the
     * view. Pass a non-null listener, because the handlers call it without a check.
     */
    @Override
    public void setOnClickListener(@Nullable final OnClickListener listener) {
        super.setOnClickListener(listener);
        findViewById(R.id.bottom_key).setOnClickListener(v -> notifyKeyClick(listener, v));
        findViewById(R.id.bottom_anim).setOnClickListener(v -> notifyAnimClick(listener, v));
        findViewById(R.id.bottom_color).setOnClickListener(v -> notifyColorClick(listener, v));
        findViewById(R.id.bottom_typeface).setOnClickListener(v -> notifyTypefaceClick(listener, v));
        findViewById(R.id.bottom_setting).setOnClickListener(v -> notifySettingClick(listener, v));
        findViewById(R.id.bottom_back).setOnClickListener(v -> notifyBackClick(listener, v));
    }

    /**
     * The key and back buttons do not move the selection mark.
     */
    private static void notifyKeyClick(OnClickListener l, View v) {
        l.onClick(v);
    }

    /**
     * The listener runs before the mark moves, so during the callback the previous tab still looks
     * selected.
     */
    private void notifyAnimClick(OnClickListener l, View v) {
        l.onClick(v);
        hideButtonSelects();
        imageAnim.setVisibility(VISIBLE);
    }

    private void notifyColorClick(OnClickListener l, View v) {
        l.onClick(v);
        hideButtonSelects();
        imageColor.setVisibility(VISIBLE);
    }

    private void notifyTypefaceClick(OnClickListener l, View v) {
        l.onClick(v);
        hideButtonSelects();
        imageTypeface.setVisibility(VISIBLE);
    }

    private void notifySettingClick(OnClickListener l, View v) {
        l.onClick(v);
        hideButtonSelects();
        imageSetting.setVisibility(VISIBLE);
    }

    private static void notifyBackClick(OnClickListener l, View v) {
        l.onClick(v);
    }

}
