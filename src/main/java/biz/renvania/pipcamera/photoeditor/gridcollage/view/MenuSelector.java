/*
 * Draws a row of five text tabs with a slider bar and animates both when a tab is chosen. Each
 * click goes through MenuSelectorClickListener to a private handler. The handler slides the bar to
 * a computed X, recolours the tabs through selectAText and then calls the matching MenuListener
 * method. The add tab starts hidden, and its visibility changes where a filter tap leaves the
 * slider. runGridSelect and runPIPSelect move the bar from code without calling the listener.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.view;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import biz.renvania.pipcamera.photoeditor.gridcollage.R;

import java.util.ArrayList;
import java.util.List;

public class MenuSelector extends RelativeLayout {

    /**
     * Duration in milliseconds of every slide and colour animation, set in initView.
     */
    private long animDur;
    private TextView addText;
    private TextView pipText;
    private TextView skinText;
    private TextView filterText;
    private TextView gridText;
    private View slider;
    private MenuListener selectorListener;
    private View addSpace;
    private View rootView;

    public MenuSelector(Context context) {
        this(context,null);
    }

    public MenuSelector(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * initView must run before initListener, because the listener setup uses the TextViews that
     * initView looks up.
     */
    public MenuSelector(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initListener();
    }

    /**
     * Routes a click by index: 0 grid, 1 pip, 2 filter, 3 add, 4 skin, matching the order used in
     * initListener.
     */
    private static class MenuSelectorClickListener implements OnClickListener {
        private int index;
        private MenuSelector selector;

        MenuSelectorClickListener(MenuSelector selector, int indexIn) {
            this.selector = selector;
            this.index = indexIn;
        }

        @Override
        public void onClick(View view) {
            switch (index) {
                case 0:
                    selector.onGridClick(view);
                    break;
                case 1:
                    selector.onPipClick(view);
                    break;
                case 2:
                    selector.onFilterClick(view);
                    break;
                case 3:
                    selector.onAddClick(view);
                    break;
                case 4:
                    selector.onSkinClick(view);
                    break;
            }
        }
    }

    private void initListener(){
        gridText.setOnClickListener(new MenuSelectorClickListener(this, 0));
        pipText.setOnClickListener(new MenuSelectorClickListener(this, 1));
        filterText.setOnClickListener(new MenuSelectorClickListener(this, 2));
        addText.setOnClickListener(new MenuSelectorClickListener(this, 3));
        skinText.setOnClickListener(new MenuSelectorClickListener(this, 4));
    }

    private void initView(Context context){
        LayoutInflater layoutInflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.menu_selector_view,this,true);
        animDur=210;
        rootView=findViewById(R.id.root_layout);
        gridText=findViewById(R.id.grid);
        pipText=findViewById(R.id.pip);
        filterText=findViewById(R.id.filter);
        addText=findViewById(R.id.add);
        addSpace=findViewById(R.id.add_space);
        skinText=findViewById(R.id.skin);
        slider=findViewById(R.id.menu_selector_slider);
        // The camera screen has no add tab; the editor shows it with showAdd().
        addText.setVisibility(GONE);
        addSpace.setVisibility(GONE);
    }

    /**
     * Places the slider's centre under the tab's centre. With the grid tab at x 100, 80 wide, and
     * a 40-wide slider, the target is 100 + 40 - 20 = 120. The int halves and the cast truncate.
     * Before layout every width is 0, so the target is just the tab's X.
     */
    private void onGridClick(View view) {
        int targetX=(int)(gridText.getX()+gridText.getWidth()/2-slider.getWidth()/2);
        ObjectAnimator objectAnimator=ObjectAnimator.ofFloat(slider,View.TRANSLATION_X,slider.getTranslationX(),targetX);
        objectAnimator.setDuration(animDur);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.start();
        selectAText(gridText);
        if(selectorListener!=null){
            selectorListener.selectGrid();
        }
    }

    /**
     * Uses the same centring as the grid tab; the pip tab reports selectFrame to the listener.
     */
    private void onPipClick(View view) {
        int targetX=(int)(pipText.getX()+pipText.getWidth()/2-slider.getWidth()/2);
        ObjectAnimator objectAnimator=ObjectAnimator.ofFloat(slider,View.TRANSLATION_X,slider.getTranslationX(),targetX);
        objectAnimator.setDuration(animDur);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.start();
        selectAText(pipText);
        if(selectorListener!=null){
            selectorListener.selectFrame();
        }
    }

    private void onFilterClick(View view) {
        int targetX;
        // With the add tab hidden, filter is the last tab, so the slider is pinned to the right
        // edge instead of centred. After showAdd it is centred under the filter text.
        if(addText.getVisibility()== View.VISIBLE){
            targetX=(int)(filterText.getX()+filterText.getWidth()/2-slider.getWidth()/2);
        }else{
            targetX=rootView.getWidth()-slider.getWidth();
        }
        ObjectAnimator objectAnimator=ObjectAnimator.ofFloat(slider,View.TRANSLATION_X,slider.getTranslationX(),targetX);
        objectAnimator.setDuration(animDur);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.start();
        selectAText(filterText);
        if(selectorListener!=null){
            selectorListener.selectFilter();
        }
    }

    /**
     * The add tab, when shown, is pinned to the right edge rather than centred.
     */
    private void onAddClick(View view) {
        int targetX=rootView.getWidth()-slider.getWidth();
        ObjectAnimator objectAnimator=ObjectAnimator.ofFloat(slider,View.TRANSLATION_X,slider.getTranslationX(),targetX);
        objectAnimator.setDuration(animDur);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.start();
        selectAText(addText);
        if(selectorListener!=null){
            selectorListener.selectAdd();
        }
    }

    /**
     * Sends the slider back to translation 0 and reports selectBeauty.
     */
    private void onSkinClick(View view) {
        int targetX=0;
        ObjectAnimator objectAnimator=ObjectAnimator.ofFloat(slider,View.TRANSLATION_X,slider.getTranslationX(),targetX);
        objectAnimator.setDuration(animDur);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.start();
        selectAText(skinText);
        if(selectorListener!=null){
            selectorListener.selectBeauty();
        }
    }

    /**
     * Moves and recolours like a grid tap but skips the listener, so code can sync the bar without
     * triggering selectGrid.
     */
    public void runGridSelect(){
        int targetX=(int)(gridText.getX()+gridText.getWidth()/2-slider.getWidth()/2);
        ObjectAnimator objectAnimator=ObjectAnimator.ofFloat(slider,View.TRANSLATION_X,slider.getTranslationX(),targetX);
        objectAnimator.setDuration(animDur);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.start();
        selectAText(gridText);
    }
    /**
     * Only slides the bar under the pip tab; unlike runGridSelect it leaves the tab colours
     * unchanged and calls no listener.
     */
    public void runPIPSelect(){
        int targetX=(int)(pipText.getX()+pipText.getWidth()/2-slider.getWidth()/2);
        ObjectAnimator objectAnimator=ObjectAnimator.ofFloat(slider,View.TRANSLATION_X,slider.getTranslationX(),targetX);
        objectAnimator.setDuration(animDur);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.start();
    }


    /**
     * Each animation starts from the TextView's current default colour, so a tap during an
     * animation continues from the colour already reached. The ArgbEvaluator makes the int
     * textColor property interpolate channel by channel. Without it, the packed colour would be
     * interpolated as a plain integer and pass through unrelated colours.
     */
    public void selectAText(TextView selectTV){
        ValueAnimator valueAnimator = ObjectAnimator.ofInt(selectTV, "textColor", selectTV.getTextColors().getDefaultColor(), Color.WHITE);
        valueAnimator.setEvaluator(new ArgbEvaluator());
        valueAnimator.setDuration(animDur);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.start();
        // Lists all five tabs and removes the chosen one, so every other tab, including a hidden
        // add tab, animates to the unselected colour.
        List<TextView> textViewList=new ArrayList<>();
        textViewList.add(pipText);
        textViewList.add(filterText);
        textViewList.add(addText);
        textViewList.add(skinText);
        textViewList.add(gridText);
        textViewList.remove(selectTV);

        for(TextView textView:textViewList){
            valueAnimator=ObjectAnimator.ofInt(textView,"textColor",textView.getTextColors().getDefaultColor(), Color.parseColor("#4c000000"));
            valueAnimator.setEvaluator(new ArgbEvaluator());
            valueAnimator.setDuration(animDur);
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.start();
        }


    }

    public void setSelectorListener(MenuListener selectorListener) {
        this.selectorListener = selectorListener;
    }

    /**
     * Also shows the spacer beside the add tab; after this, filter taps centre the slider instead
     * of pinning it right.
     */
    public void showAdd(){
        addText.setVisibility(VISIBLE);
        addSpace.setVisibility(VISIBLE);
    }


    /**
     * Called right after the slider animation starts; the pip tab maps to selectFrame and the skin
     * tab to selectBeauty.
     */
    public interface MenuListener{
        public void selectGrid();
        public void selectFrame();
        public void selectFilter();
        public void selectAdd();
        public void selectBeauty();
    }
}
