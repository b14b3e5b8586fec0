/*
 * Builds an editing panel for one AnimTextSticker: a bottom bar plus a content frame that shows
 * one sub-panel at a time. The sub-panels are the animation list, the font grid, the color view
 * and the setting view. Each sub-panel callback writes the chosen value straight into the shared
 * sticker, then calls onUpdateTextStyle on the AnimTextStyleListener so the caller can redraw. The
 * animation list is shown first after construction, and the sticker's border is switched on until
 * release turns it off. Most bottom-bar buttons empty the frame before adding their panel, so only
 * one panel's views are ever attached.
 */
package mobi.alriro.animtext.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.animtext.DefaultAnimText;
import mobi.alriro.animtext.R;
import mobi.alriro.animtext.resources.AnimTextManager;
import mobi.alriro.animtext.resources.AnimTextRes;
import mobi.alriro.animtext.resources.TextColorRes;
import mobi.alriro.animtext.widgets.adapter.AnimTextAdapter;
import mobi.alriro.animtext.widgets.adapter.FontAdapter;
import mobi.alriro.ffplayerlib.core.VideoProject;
import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.lib.instatextview.textview.InstaTextView;

/**
 * 文字风格 属性类  能够修改文字动画、文字字体、文字颜色、边缘和阴影，以及阴影方向和文字对齐
 */
public class AnimTextStyleView extends FrameLayout {
    /**
     * The sticker every sub-panel reads its initial state from and writes into; the constructor
     * dereferences it, so it must not be null.
     */
    private AnimTextSticker animTextSticker;
    private TextColorView textColorView;
    private SettingView settingView;

    public interface AnimTextStyleListener{
        void onBack();
        void onUpdateTextStyle();
        void onClickNum(String str);
        void onClickKey();
        void onClickAnimt(String key);
        void onStartPreviewAnim(AnimTextSticker animTextSticker, boolean playSound, AnimTextRes res);
    }

    /**
     * Used only for its length, which becomes the time span of any animation chosen here.
     */
    private VideoProject videoProject;

    public AnimTextStyleView(@NonNull Context context, AnimTextSticker animTextSticker, VideoProject videoProject) {
        super(context);
        this.animTextSticker=animTextSticker;
        this.videoProject=videoProject;
        iniView();
        // Paired with release, which sets the border back to false.
        animTextSticker.setShowBorder(true);

    }
    /**
     * Builds the color panel, seeds it from the sticker's current colors, and routes its three
     * callbacks into sticker setters.
     */
    private void addColorView(){
        textColorView=new TextColorView(getContext());
        textColorView.iniColorState(animTextSticker);
        textColorView.setListener(new TextColorView.ChangeTextColorListener() {
            @Override
            public void onChangeBorder(TextColorRes touse) {
                // NONE turns the border off and COLOR turns it on with the chosen color; any other
                // type leaves the border as it was but still fires onUpdateTextStyle.
                if (touse.getColorType() == TextColorRes.ColorType.NONE){
                    animTextSticker.setUseBorder(false);
                } else if(touse.getColorType() == TextColorRes.ColorType.COLOR){
                    animTextSticker.setUseBorder(true);
                    animTextSticker.setBorderColor(touse.getColor());
                }
                if (listener!=null){
                    listener.onUpdateTextStyle();
                }
            }
            @Override
            public void onChangeShadow(TextColorRes touse) {
                if(touse.getColorType() == TextColorRes.ColorType.BLUR){
                    // A shadow that currently has no direction gets RIGHT_BOTTOM before its color
                    // is set; an existing direction is kept.
                    if(animTextSticker.getShadowAlign() == TextDrawer.SHADOWALIGN.NONE){
                        animTextSticker.setPaintShadowLayer(TextDrawer.SHADOWALIGN.RIGHT_BOTTOM);
                    }
                    animTextSticker.setShadowColor(touse.getColor());
                    // BLUR gives a soft shadow with a radius of 2dp converted to pixels.
                    animTextSticker.setRadiusShadow(com.bumptech.glide.DisplayUtil.dip2px(getContext(),2f));
                } else if(touse.getColorType() == TextColorRes.ColorType.COLOR) {
                    if(animTextSticker.getShadowAlign() == TextDrawer.SHADOWALIGN.NONE){
                        animTextSticker.setPaintShadowLayer(TextDrawer.SHADOWALIGN.RIGHT_BOTTOM);
                    }
                    animTextSticker.setShadowColor(touse.getColor());
                    // COLOR uses a near-zero radius, giving a sharp shadow in contrast to the 2dp
                    // blur of BLUR.
                    animTextSticker.setRadiusShadow(0.001f);
                } else if(touse.getColorType() == TextColorRes.ColorType.NONE) {
                    // NONE only clears the direction; shadow color and radius stay as they were.
                    animTextSticker.setPaintShadowLayer(TextDrawer.SHADOWALIGN.NONE);
                }
                if (listener!=null){
                    listener.onUpdateTextStyle();
                }
            }

            @Override
            public void onChangeText(TextColorRes touse) {
                animTextSticker.setTextColor(touse.getColor());
                if (listener!=null){
                    listener.onUpdateTextStyle();
                }
            }
        });
        contentLayout.addView(textColorView);
    }

    /**
     * The setting panel is attached and seeded from the sticker's alignments before its listener
     * is set.
     */
    private void addSettingView() {
        settingView=new SettingView(getContext());
        settingView.loadImage();
        contentLayout.addView(settingView);
        settingView.iniSettingState(animTextSticker);
        settingView.setListener(new SettingView.SettingListener() {
            @Override
            public void onShadowAlign(TextDrawer.SHADOWALIGN shadowALign) {
                animTextSticker.setPaintShadowLayer(shadowALign);
                if (listener!=null){
                    listener.onUpdateTextStyle();
                }
            }
            @Override
            public void onTextAlign(TextDrawer.TEXTALIGN textALign) {
                animTextSticker.setTextAlign(textALign);
                if (listener!=null){
                    listener.onUpdateTextStyle();
                }
            }
        });
    }

    private RecyclerView fontList;

    /**
     * Shows the fonts in a three-column grid; an item position indexes the same
     * InstaTextView.getTfList list that is used below to mark the current font.
     */
    private void addTextFontList(){
        fontList=new RecyclerView(getContext());
        fontList.setLayoutManager(new GridLayoutManager(getContext(),3));
        FontAdapter fontAdapter=new FontAdapter(getContext());
        fontList.setAdapter(fontAdapter);
        contentLayout.addView(fontList);
        fontAdapter.setOnItemPositionListener(position -> {
            animTextSticker.setTypeface((Typeface) InstaTextView.getTfList().get(position));
            if (listener!=null){
                listener.onUpdateTextStyle();
            }
        });
        List<Typeface> tfList=InstaTextView.getTfList();
        // The match uses reference equality, so a typeface that is not an instance from the list
        // selects nothing; the loop does not break, so with duplicates the last match wins.
        for (int i=0;i<tfList.size();i++){
            Typeface tf=tfList.get(i);
            if(animTextSticker.getTypeface() == tf){
                fontAdapter.setSelection(i);
            }
        }
    }
    private FrameLayout contentLayout;
    private AnimTextBottomView animTextBottomView;
    /**
     * Each del method calls removeAllViews, so the frame empties whichever panel is showing; the
     * animation step also releases that list's adapter.
     */
    private void delAllView() {
        delColorView();
        delTextFontList();
        delAnimTextView();
        delSettingView();
    }
    private void delColorView(){
        contentLayout.removeAllViews();
        textColorView=null;
    }
    private void delSettingView(){
        contentLayout.removeAllViews();
        settingView=null;
    }
    /**
     * Dispatches on the clicked view's id. Back only notifies. Typeface, anim, color and setting
     * swap the panel, then report a tag string through onClickNum. Key empties the frame without
     * adding a panel, then calls onClickKey followed by onClickNum("reEdite").
     */
    private void bottomBarClick(View view) {
        if (view.getId()==R.id.bottom_back){
            if (listener!=null){
                listener.onBack();
            }
        } else if (view.getId()==R.id.bottom_typeface){
            delAllView();
            addTextFontList();
            if (listener!=null){
                listener.onClickNum("typeface");
            }
        } else if (view.getId()==R.id.bottom_anim){
            delAllView();
            addAnimTextView();
            if (listener!=null){
                listener.onClickNum("animText");
            }
        }else if (view.getId()==R.id.bottom_color){
            delAllView();
            addColorView();
            if (listener!=null){
                listener.onClickNum("color");
            }
        } else if(view.getId()==R.id.bottom_setting){
            delAllView();
            addSettingView();
            if (listener!=null){
                listener.onClickNum("setting");
            }
        } else if (view.getId()==R.id.bottom_key){
            delAllView();
            if (listener!=null){
                listener.onClickKey();
                listener.onClickNum("reEdite");
            }
        }
    }

    // Entry point of SwitchClickListener (kind 5): a click on the bottom bar.
    public static void onBottomBarClick(AnimTextStyleView styleView, View v) {
        styleView.bottomBarClick(v);
    }

    /**
     * Inflates the layout into this view and routes bottom-bar clicks to bottomBarClick. The
     * animation list is the panel shown at start.
     */
    private void iniView() {
        LayoutInflater layoutInflater= (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_anim_text_stype,this,true);
        animTextBottomView=findViewById(R.id.anim_text_bottom_view);
        contentLayout=findViewById(R.id.text_style_fl);
        animTextBottomView.setOnClickListener(this::bottomBarClick);
        addAnimTextView();
        // 拦截点击，避免点击穿透到下层视图
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
    private AnimTextAdapter adapter;
    private RecyclerView textAnimList;
    /**
     * Builds a horizontal animation list, full width and centered in the frame, with a fresh
     * AnimTextManager on each call.
     */
    public void addAnimTextView(){
        textAnimList=new RecyclerView(getContext());
        AnimTextManager manager=new AnimTextManager(getContext());
        adapter=new AnimTextAdapter(getContext(),manager);
        textAnimList.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        textAnimList.setAdapter(adapter);
        LayoutParams lp=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        lp.gravity= Gravity.CENTER;
        contentLayout.addView(textAnimList,lp);

        adapter.setListener(new AnimTextAdapter.OnClickAnimTextListener() {
            @Override
            public void onClickItem(AnimTextRes animTextRes,boolean isCurrent) {
                // The new animation spans the whole project length; the listener then gets the
                // preview request, with isCurrent passed as its playSound flag, and after that the
                // animation name.
                animTextSticker.changeAnimation(animTextRes.getAnimClass(), videoProject.getLengthInTime());
                if (listener!=null){
                    listener.onStartPreviewAnim(animTextSticker,isCurrent,animTextRes);
                    listener.onClickAnimt(animTextRes.getName());
                }
            }
        });
        // Marks the first resource whose animation class equals the sticker's current animation
        // class exactly; a subclass does not match, and if none matches no row is marked.
        for (int i = 0; i < manager.getCount(); i++) {
            AnimTextRes res=(AnimTextRes) manager.getRes(i);
            if(res.getAnimClass()==animTextSticker.getAnimText().getClass()){
                adapter.setSelectPos(i);
                break;
            }
        }
    }
    /**
     * Empties the frame and releases the adapter of the list being dropped; the null check covers
     * the case where no animation list exists.
     */
    public void delAnimTextView(){
        contentLayout.removeAllViews();
        if (textAnimList!=null){
            AnimTextAdapter sa= (AnimTextAdapter) textAnimList.getAdapter();
            sa.release();
        }
        textAnimList=null;
    }

    public void delTextFontList(){
        contentLayout.removeAllViews();
        fontList=null;
    }
    public AnimTextSticker getAnimTextSticker() {
        return animTextSticker;
    }

    /**
     * Drops the animation and color panels, then turns off the border the constructor enabled.
     */
    public void release() {
        delAnimTextView();
        delColorView();
        if(this.animTextSticker!=null) {
            animTextSticker.setShowBorder(false);
        }
        if(this.adapter!=null) {
            adapter = null;
        }
    }
    private AnimTextStyleListener listener;
    /**
     * Calls onUpdateTextStyle on the new listener at once, so the listener must not be null.
     */
    public void setListener(AnimTextStyleListener listener) {
        this.listener = listener;
        listener.onUpdateTextStyle();
    }

    /**
     * Redraws the animation rows, for example after the selection changes outside this panel; it
     * does nothing before an adapter exists.
     */
    public void update() {
        if(adapter!=null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Resets the sticker to DefaultAnimText over the project length, then scrolls to row 0 and
     * marks it. It runs only while an animation adapter exists.
     */
    public void updateAnimText() {
        if(adapter!=null) {
            if(textAnimList!=null) {
                textAnimList.scrollToPosition(0);
            }
            animTextSticker.changeAnimation(DefaultAnimText.class,videoProject.getLengthInTime());
            adapter.setSelectPos(0);
            adapter.notifyDataSetChanged();
        }
    }
}
