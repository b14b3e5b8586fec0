/*
 * Builds a two-tab settings panel, one tab for text alignment and one for shadow direction, and
 * reports the user's choices through SettingListener. Each tab button and each of the three
 * alignment images gets a SettingViewClickListener built with this view and a kind number from 0
 * to 4. A ShadowSeekBar reports a position from 0 to 9, which is mapped to a SHADOWALIGN value.
 * iniSettingState applies the reverse mapping so the controls show a sticker's current state. The
 * owner is expected to call loadImage, iniSettingState and setListener after construction.
 */
package mobi.alriro.animtext.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.animtext.R;
import mobi.alriro.animtext.UITextFont;
import mobi.alriro.lib.instatextview.text.TextDrawer;

public class SettingView extends FrameLayout {
    private View btnAlignment;
    private View btnShadow;
    private ShadowSeekBar bar;
    private FrameLayout fl_alignment;
    private FrameLayout fl_shadow;
    private Handler handler=new Handler();
    private TextView txt_setting_alignment;
    private TextView txt_setting_shadow;

    public SettingView(@NonNull Context context) {
        super(context);
        iniView();
    }
    private void iniView(){
        LayoutInflater layoutInflater= (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_anim_text_setting,this,true);
        btnAlignment=findViewById(R.id.btn_setting_alignment);
        btnShadow=findViewById(R.id.btn_setting_shadow);
        bar=findViewById(R.id.shadow_seek_bar);

        fl_alignment=findViewById(R.id.fl_alignment);
        fl_shadow=findViewById(R.id.fl_shadow);

        imgLeft = findViewById(R.id.alignment_left_img);
        imgCenter = findViewById(R.id.alignment_centre_img);
        imgRight = findViewById(R.id.alignment_right_img);
        txt_setting_alignment=findViewById(R.id.txt_setting_alignment);
        txt_setting_shadow=findViewById(R.id.txt_setting_shadow);
        txt_setting_alignment.setTypeface(UITextFont.UIFont);
        txt_setting_shadow.setTypeface(UITextFont.UIFont);

        // Below 540 from DisplayUtil.displayWidth, the panel labels are hidden and only the buttons remain.
        if (com.bumptech.glide.DisplayUtil.displayWidth(getContext())<540){
            txt_setting_alignment.setVisibility(GONE);
            txt_setting_shadow.setVisibility(GONE);
        }

        // Kinds: 0 shadow tab, 1 alignment tab, 2 left image, 3 right image, 4 center image.
        btnShadow.setOnClickListener(new SettingViewClickListener(this, 0));
        btnAlignment.setOnClickListener(new SettingViewClickListener(this, 1));
        imgLeft.setOnClickListener(new SettingViewClickListener(this, 2));
        imgRight.setOnClickListener(new SettingViewClickListener(this, 3));
        imgCenter.setOnClickListener(new SettingViewClickListener(this, 4));
        // The panel starts with the alignment tab and the left image marked; iniSettingState later
        // replaces the image selection with the sticker's own alignment.
        btnAlignment.setSelected(true);
        imgLeft.setSelected(true);
        txt_setting_alignment.setTextColor(Color.parseColor("#FF4A4A4A"));
        // Position 0 is no shadow and 1 is CENTER; 2 to 9 run clockwise from TOP through RIGHT and
        // BOTTOM to LEFT_TOP. Any other position is ignored. The listener is called without a null
        // check, so it must be set before the bar reports a position.
        bar.setListener(pos->{
            switch (pos) {
                case 0:
                    listener.onShadowAlign(TextDrawer.SHADOWALIGN.NONE);
                    break;
                case 1:
                    listener.onShadowAlign(TextDrawer.SHADOWALIGN.CENTER);
                    break;
                case 2:
                    listener.onShadowAlign(TextDrawer.SHADOWALIGN.TOP);
                    break;
                case 3:
                    listener.onShadowAlign(TextDrawer.SHADOWALIGN.RIGHT_TOP);
                    break;
                case 4:
                    listener.onShadowAlign(TextDrawer.SHADOWALIGN.RIGHT);
                    break;
                case 5:
                    listener.onShadowAlign(TextDrawer.SHADOWALIGN.RIGHT_BOTTOM);
                    break;
                case 6:
                    listener.onShadowAlign(TextDrawer.SHADOWALIGN.BOTTOM);
                    break;
                case 7:
                    listener.onShadowAlign(TextDrawer.SHADOWALIGN.LEFT_BOTTOM);
                    break;
                case 8:
                    listener.onShadowAlign(TextDrawer.SHADOWALIGN.LEFT);
                    break;
                case 9:
                    listener.onShadowAlign(TextDrawer.SHADOWALIGN.LEFT_TOP);
                    break;
                default:
                    break;
            }
        });
    }
    private ImageView imgLeft;
    private ImageView imgCenter;
    private ImageView imgRight;
    /**
     * Shows the shadow frame and hides the alignment frame, then swaps the selected state and the
     * label colors, dark for the active tab and gray for the inactive one.
     */
    private void shadowTabClick(View view) {
        fl_shadow.setVisibility(VISIBLE);
        fl_alignment.setVisibility(GONE);
        btnAlignment.setSelected(false);
        btnShadow.setSelected(true);
        txt_setting_alignment.setTextColor(Color.parseColor("#FF9B9B9B"));
        txt_setting_shadow.setTextColor(Color.parseColor("#FF4A4A4A"));
    }

    /**
     * Mirror of shadowTabClick: the alignment frame and label become active.
     */
    private void alignTabClick(View view) {
        fl_shadow.setVisibility(GONE);
        fl_alignment.setVisibility(VISIBLE);
        btnAlignment.setSelected(true);
        btnShadow.setSelected(false);
        txt_setting_alignment.setTextColor(Color.parseColor("#FF4A4A4A"));
        txt_setting_shadow.setTextColor(Color.parseColor("#FF9B9B9B"));
    }

    /**
     * Updates the image selection first, then notifies; unlike the shadow bar, a missing listener
     * is tolerated here.
     */
    private void leftAlignClick(View view) {
        showTextAlignButton(imgLeft);
        if (listener!=null){
            listener.onTextAlign(TextDrawer.TEXTALIGN.LEFT);
        }
    }

    private void rightAlignClick(View view) {
        showTextAlignButton(imgRight);
        if (listener!=null){
            listener.onTextAlign(TextDrawer.TEXTALIGN.RIGHT);
        }
    }

    private void centerAlignClick(View view) {
        showTextAlignButton(imgCenter);
        if (listener!=null){
            listener.onTextAlign(TextDrawer.TEXTALIGN.CENTER);
        }
    }

    // Entry points of SettingViewClickListener, the listener of the tabs and alignment buttons.
    static void onShadowTabClick(SettingView settingView, View v) {
        settingView.shadowTabClick(v);
    }

    static void onAlignTabClick(SettingView settingView, View v) {
        settingView.alignTabClick(v);
    }

    static void onLeftAlignClick(SettingView settingView, View v) {
        settingView.leftAlignClick(v);
    }

    static void onRightAlignClick(SettingView settingView, View v) {
        settingView.rightAlignClick(v);
    }

    static void onCenterAlignClick(SettingView settingView, View v) {
        settingView.centerAlignClick(v);
    }

    /**
     * Keeps exactly one of the three alignment images selected.
     */
    private void showTextAlignButton(ImageView tag){
        imgLeft.setSelected(false);
        imgCenter.setSelected(false);
        imgRight.setSelected(false);
        tag.setSelected(true);
    }
    /**
     * Alignments other than LEFT, RIGHT and CENTER leave the image selection unchanged.
     */
    public void iniSettingState(AnimTextSticker animTextSticker) {
        switch (animTextSticker.getTextAlign()) {
            case LEFT:
                showTextAlignButton(imgLeft);
                break;
            case RIGHT:
                showTextAlignButton(imgRight);
                break;
            case CENTER:
                showTextAlignButton(imgCenter);
                break;
        }
        // Reverse of the bar mapping: for example RIGHT_BOTTOM gives 5, which the bar listener
        // maps back to RIGHT_BOTTOM; any unlisted value leaves p at 0.
        int p=0;
        switch (animTextSticker.getShadowAlign()) {
            case NONE:
                p=0;
                break;
            case CENTER:
                p=1;
                break;
            case LEFT_TOP:
                p=9;
                break;
            case LEFT:
                p=8;
                break;
            case LEFT_BOTTOM:
                p=7;
                break;
            case BOTTOM:
                p=6;
                break;
            case RIGHT_BOTTOM:
                p=5;
                break;
            case RIGHT:
                p=4;
                break;
            case RIGHT_TOP:
                p=3;
                break;
            case TOP:
                p=2;
                break;
        }
        bar.setNowPosition(p);
    }

    /**
     * Callbacks carry only the chosen value; applying it to a sticker is up to the receiver.
     */
    public interface SettingListener{
        void onShadowAlign(TextDrawer.SHADOWALIGN shadowALign);
        void onTextAlign(TextDrawer.TEXTALIGN textALign);
    }
    private SettingView.SettingListener listener;

    public void setListener(SettingView.SettingListener listener) {
        this.listener = listener;
    }

    /**
     * Delegates image loading to the shadow bar; AnimTextStyleView calls it right after
     * constructing this view.
     */
    public void loadImage() {
        bar.loadImage();
    }
}
