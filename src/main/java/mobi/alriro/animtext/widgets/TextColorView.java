/*
 * Shows a color grid for one of three targets (text, shadow or border) and reports each pick to a
 * ChangeTextColorListener. The three tab buttons share one seven-column RecyclerView and each
 * swaps in its own TextColorAdapter backed by its own color manager, so a selection made on one
 * tab survives switching away and back. iniColorState sets each adapter's selected entry from a
 * sticker. Both constructors build everything through iniView, and picks made before setListener
 * is called are dropped.
 */
package mobi.alriro.animtext.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.animtext.R;
import mobi.alriro.animtext.UITextFont;
import mobi.alriro.animtext.resources.BorderColorManager;
import mobi.alriro.animtext.resources.ShadowColorManager;
import mobi.alriro.animtext.resources.TextColorManager;
import mobi.alriro.animtext.resources.TextColorRes;
import mobi.alriro.animtext.widgets.adapter.TextColorAdapter;
import mobi.alriro.lib.instatextview.text.TextDrawer;

/**
 * 编辑状态时，选择文字、阴影和边框的颜色；
 */
public class TextColorView extends FrameLayout {
    private View textButton, shadowButton, borderButton;
    private TextView tText, sText, bText;
    private RecyclerView recyclerView;
    private TextColorAdapter textAdapter, shadowAdapter, borderAdapter;
    private ChangeTextColorListener listener;
    private Handler handler = new Handler();
    public TextColorView(@NonNull Context context) {
        super(context);
        iniView();
    }

    private void iniView() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_anim_text_color, this, true);
        textButton = findViewById(R.id.btn_color_text);
        shadowButton = findViewById(R.id.btn_color_shadow);
        borderButton = findViewById(R.id.btn_color_border);
        tText = findViewById(R.id.txt_color_text);
        sText = findViewById(R.id.txt_color_shadow);
        bText = findViewById(R.id.txt_color_border);
        tText.setTypeface(UITextFont.UIFont);
        sText.setTypeface(UITextFont.UIFont);
        bText.setTypeface(UITextFont.UIFont);
        // When displayWidth reports less than 540, the three labels are hidden and only the
        // buttons show.
        if(com.bumptech.glide.DisplayUtil.displayWidth(getContext())<540){
            tText.setVisibility(View.GONE);
            sText.setVisibility(View.GONE);
            bText.setVisibility(View.GONE);
        }
        recyclerView = findViewById(R.id.recycler_view);

        textManager = new TextColorManager(getContext());
        borderManager = new BorderColorManager(getContext());
        shadowManager = new ShadowColorManager(getContext());
        // Each button marks itself selected, gives its own label the highlight color and the other
        // two the dim one, then swaps its adapter into the shared grid. These lambdas read the
        // adapter fields when clicked, so creating the adapters further down works.
        textButton.setOnClickListener(v->{
            textButton.setSelected(true);
            shadowButton.setSelected(false);
            borderButton.setSelected(false);

            tText.setTextColor(Color.parseColor("#FF4A4A4A"));
            sText.setTextColor(Color.parseColor("#FF9B9B9B"));
            bText.setTextColor(Color.parseColor("#FF9B9B9B"));

            recyclerView.setAdapter(null);
            recyclerView.setAdapter(textAdapter);
        });
        shadowButton.setOnClickListener(v->{
            textButton.setSelected(false);
            shadowButton.setSelected(true);
            borderButton.setSelected(false);

            tText.setTextColor(Color.parseColor("#FF9B9B9B"));
            sText.setTextColor(Color.parseColor("#FF4A4A4A"));
            bText.setTextColor(Color.parseColor("#FF9B9B9B"));

            recyclerView.setAdapter(null);
            recyclerView.setAdapter(shadowAdapter);
        });
        borderButton.setOnClickListener(v->{
            textButton.setSelected(false);
            shadowButton.setSelected(false);
            borderButton.setSelected(true);

            tText.setTextColor(Color.parseColor("#FF9B9B9B"));
            sText.setTextColor(Color.parseColor("#FF9B9B9B"));
            bText.setTextColor(Color.parseColor("#FF4A4A4A"));

            recyclerView.setAdapter(null);
            recyclerView.setAdapter(borderAdapter);
        });

        // The text tab starts selected, matching the text adapter attached at the end of this
        // method; only the selected state is set here, and label colors first change on a click.
        textButton.setSelected(true);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 7);
        recyclerView.setLayoutManager(layoutManager);

        // Each adapter forwards a pick through a notify method, which checks the listener at the
        // moment of the call.
        textAdapter = new TextColorAdapter(getContext(), textManager);
        textAdapter.setListener(res -> {
            notifyTextColor(res);
        });
        shadowAdapter = new TextColorAdapter(getContext(), shadowManager);
        shadowAdapter.setListener(res -> {
            notifyShadowColor(res);
        });
        borderAdapter = new TextColorAdapter(getContext(), borderManager);
        borderAdapter.setListener(res -> {
            notifyBorderColor(res);
        });
        recyclerView.setAdapter(textAdapter);
    }

    private void notifyTextColor(TextColorRes res){
        if(listener != null){
            listener.onChangeText(res);
        }
    }
    private void notifyShadowColor(TextColorRes res){
        if(listener != null){
            listener.onChangeShadow(res);
        }
    }
    private void notifyBorderColor(TextColorRes res){
        if(listener != null){
            listener.onChangeBorder(res);
        }
    }
    /**
     * Cuts the label's top margin to 1dp; the cast requires the label to sit in a LinearLayout.
     */
    private void minScreenText(TextView textView){
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)textView.getLayoutParams();
        params.topMargin = com.bumptech.glide.DisplayUtil.dip2px(getContext(), 1.0F);
        textView.setLayoutParams(params);
    }
    public void setListener(ChangeTextColorListener listener) {
        this.listener = listener;
    }

    /**
     * Filled by iniView and used again by iniColorState to look up colors by index.
     */
    private TextColorManager textManager;
    private ShadowColorManager shadowManager;
    private BorderColorManager borderManager;
    public static interface ChangeTextColorListener{
        void onChangeText(TextColorRes res);
        void onChangeShadow(TextColorRes res);
        void onChangeBorder(TextColorRes res);
    }
    /**
     * Must run after construction, because it reads the managers and adapters. Each search takes
     * the first entry whose color equals the sticker's int color exactly; if none matches, that
     * adapter's selection is left as it was.
     */
    public void iniColorState(AnimTextSticker sticker){
        int textColor=sticker.getTextColor();
        for (int k = 0; k < textManager.getCount(); k++) {
            if (textColor == ((TextColorRes) textManager.getRes(k)).getColor()) {
                textAdapter.setSelectPos(k);
                break;
            }
        }

        int shadowColor = sticker.getShadowColor();
        // With no shadow, the fixed entry at index 14 is selected instead of searching.
        if (sticker.getShadowAlign() != TextDrawer.SHADOWALIGN.NONE) {
            for (int k = 0; k < shadowManager.getCount(); k++) {
                if (shadowColor == ((TextColorRes) shadowManager.getRes(k)).getColor()) {
                    shadowAdapter.setSelectPos(k);
                    break;
                }
            }
        }else{
            shadowAdapter.setSelectPos(14);
        }
        // With borders off, entry 0 is selected; otherwise the border color is searched like the
        // others.
        if(sticker.isUseBorder()) {

            int borderColor = sticker.getBorderColor();
            for (int k = 0; k < borderManager.getCount(); k++) {
                if (borderColor == ((TextColorRes) borderManager.getRes(k)).getColor()) {
                    borderAdapter.setSelectPos(k);
                    break;
                }
            }
        }else{
            borderAdapter.setSelectPos(0);
        }
    }

    /**
     * Same setup as the one-argument constructor, for inflation from XML with attributes.
     */
    public TextColorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Views shorter than 180dp get tighter label margins; the change is posted so it happens
        // after the layout pass that reported the size.
        if(h < com.bumptech.glide.DisplayUtil.dip2px(getContext(), 180.0F)){
            handler.post(()->{
                minScreenText(tText);
                minScreenText(sText);
                minScreenText(bText);
            });
        }
    }
}
