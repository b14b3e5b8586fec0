/*
 * Bottom toolbar for the animated text editor, built from view_anim_text_bottom. It shows one of
 * four selection marks, the animation one at start. setOnClickListener wraps the caller's listener
 * for six buttons: the four tab buttons, tagged 0 to 3, forward the click and then mark their own
 * tab, while the key and back buttons only forward it. Until setOnClickListener runs, none of the
 * buttons responds.
 */
package mobi.alriro.animtext.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import mobi.alriro.animtext.R;

public class AnimTextBottomView extends FrameLayout {

    /**
     * Selection marks for the four tabs; one is visible at a time.
     */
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
     * Hides all four marks; each caller then shows one, which keeps exactly one mark visible.
     */
    private void hideButtonSelects() {
        imageAnim.setVisibility(View.GONE);
        imageColor.setVisibility(View.GONE);
        imageTypeface.setVisibility(View.GONE);
        imageSetting.setVisibility(View.GONE);
    }

    private void iniView() {
        // attachToRoot is true, so the layout is added into this FrameLayout and the findViewById
        // calls below find its children.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_anim_text_bottom, this, true);


        imageAnim = findViewById(R.id.image_anim_select);
        imageColor = findViewById(R.id.image_color_select);
        imageSetting = findViewById(R.id.image_setting_select);
        imageTypeface = findViewById(R.id.image_typeface_select);

        hideButtonSelects();
        imageAnim.setVisibility(VISIBLE);
    }

    @Override
    public void setOnClickListener(@Nullable final OnClickListener listener) {
        // The super call keeps the listener on the whole view as well as on the buttons.
        super.setOnClickListener(listener);
        findViewById(R.id.bottom_key).setOnClickListener(new AnimTextBottomDelegateClickListener(0, listener));
        findViewById(R.id.bottom_anim).setOnClickListener(new AnimTextBottomClickListener(this, listener, 0));
        findViewById(R.id.bottom_color).setOnClickListener(new AnimTextBottomClickListener(this, listener, 1));
        findViewById(R.id.bottom_typeface).setOnClickListener(new AnimTextBottomClickListener(this, listener, 2));
        findViewById(R.id.bottom_setting).setOnClickListener(new AnimTextBottomClickListener(this, listener, 3));
        findViewById(R.id.bottom_back).setOnClickListener(new AnimTextBottomDelegateClickListener(1, listener));
    }

    private static void notifyKeyClick(OnClickListener l, View v) {
        l.onClick(v);
    }

    private void notifyAnimClick(OnClickListener l, View v) {
        // The caller's listener runs before the mark moves, so it still sees the previous tab
        // marked.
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

    // Entry points of AnimTextBottomClickListener and AnimTextBottomDelegateClickListener, the
    // listeners of the six buttons.
    static void selectAnimTab(AnimTextBottomView view, OnClickListener l, View v) {
        view.notifyAnimClick(l, v);
    }

    static void selectColorTab(AnimTextBottomView view, OnClickListener l, View v) {
        view.notifyColorClick(l, v);
    }

    static void selectTypefaceTab(AnimTextBottomView view, OnClickListener l, View v) {
        view.notifyTypefaceClick(l, v);
    }

    static void selectSettingTab(AnimTextBottomView view, OnClickListener l, View v) {
        view.notifySettingClick(l, v);
    }

    /**
     * Key and back forwarders are static because they only pass the click on and do not touch the
     * marks.
     */
    static void forwardKeyClick(OnClickListener l, View v) {
        notifyKeyClick(l, v);
    }

    static void forwardBackClick(OnClickListener l, View v) {
        notifyBackClick(l, v);
    }
}
