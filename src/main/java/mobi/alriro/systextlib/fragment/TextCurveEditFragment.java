/*
 * Edits the curve amount and letter spacing of the current text material. onCreateView inflates
 * the view once, looks up its views and sets the button states, wires the listeners, then restores
 * the seek bar from the stored curve. While the seek bar is dragged, each change writes curveValue
 * and switches the recorded text view to curved text. On release, a value within ±3 snaps to zero
 * and switches back to anim text, then keyframes and buttons are refreshed. The two spacing
 * buttons step letterSpacing by 0.01 within 0..1 through btnSetClick and updateBtn, which
 * re-render and redraw the icons and the percentage label.
 */
package mobi.alriro.systextlib.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import animtext.drawer.CurvedTextDrawer;
import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.materials.TextMaterial;

import mobi.alriro.systextlib.R;
import mobi.alriro.systextlib.RecordTextView;
import mobi.alriro.systextlib.TextSeekBar;
import mobi.alriro.systextlib.view.CustomerBtn;

public class TextCurveEditFragment extends BaseFragment {
    /**
     * Cached so that onCreateView inflates and wires the panel only once; later calls return the
     * same view.
     */
    private View rootView;
    private CustomerBtn wordSpacingReduce;
    private CustomerBtn wordSpacingIncrease;
    private TextSeekBar seekBar;
    /**
     * Shown at full alpha when the material uses CurvedTextDrawer, and at half alpha otherwise.
     */
    private View buttonLayout;
    private TextView wordSpacingTV;

    public static TextCurveEditFragment newInstance() {
        TextCurveEditFragment fragment = new TextCurveEditFragment();
        return fragment;
    }

    private void initialize(View rootView){

        if(rootView == null){
            return;
        }

        View rootLayout = rootView.findViewById(R.id.root_layout);
        // Consume clicks on the panel background
        rootLayout.setOnClickListener(view -> {
        });

        wordSpacingReduce = rootView.findViewById(R.id.word_spacing_reduce);
        wordSpacingIncrease = rootView.findViewById(R.id.word_spacing_increase);
        wordSpacingTV = rootView.findViewById(R.id.word_spacing_tv);
        seekBar = rootView.findViewById(R.id.seek_bar);
        buttonLayout = rootView.findViewById(R.id.button_rl);

        // Runs before setListener, so the buttons, icons and label already match the material
        // before any listener can fire.
        updateBtnStatus();

    }

    private void restoreSeekBar() {
        // Has no null check of its own; it is reached only through the post in restoreCurveStatus,
        // which has already checked the material.
        seekBar.setProgress(getTextMaterial().curveValue);
    }
    private void reduceSpacing(View view) {

        if(getTextMaterial() == null){
            return;
        }

        // At or below zero there is nothing to reduce, and updateBtnStatus has already shown the
        // "b" icon for this bound.
        if(getTextMaterial().letterSpacing <= 0){
            return;
        }

        float value = 0;

        // Steps down by 0.01 and clamps at zero: 0.05 gives 0.04, and 0.005 gives max(0, -0.005) =
        // 0.
        if(getTextMaterial().letterSpacing > 0)
            value = Math.max(0, getTextMaterial().letterSpacing - 0.01f);

        // Passing the reduce button's id makes updateBtn write the value into letterSpacing.
        btnSetClick(wordSpacingReduce.getId(), wordSpacingTV, value);

    }

    private void increaseSpacing(View view) {

        if(getTextMaterial() == null){
            return;
        }

        if(getTextMaterial().letterSpacing >= 1){
            return;
        }

        float value = 1;

        // Steps up by 0.01 and clamps at one: 0.50 gives 0.51, and 0.995 gives min(1, 1.005) = 1.
        if(getTextMaterial().letterSpacing < 1)
            value = Math.min(1, getTextMaterial().letterSpacing + 0.01f);

        btnSetClick(wordSpacingIncrease.getId(), wordSpacingTV, value);

    }

    private void restoreCurveStatus(){
        if(getTextMaterial() == null){
            return;
        }
        // A zero curve leaves the seek bar where it is; any other value is applied 50 ms later
        // through the seek bar's message queue, after onCreateView has returned.
        if(getTextMaterial().curveValue != 0) {
            seekBar.postDelayed(this::restoreSeekBar, 50);
        }
    }

    private void setListener(){

        seekBar.setSeekChangeListener(new TextSeekBar. OnSeekChangeListener() {

            @Override
            public void onProgressChanged(float progress) {

                if(getTextMaterial() == null){
                    return;
                }

                // Switches the recorded text view to curved drawing on every change, even when the
                // value is inside the ±3 band that snaps to zero on release.
                RecordTextView recordTextView = RecordTextView.geNowTextView();
                if(recordTextView != null){
                    recordTextView.setupCurveText();
                }

                TextMaterial textMaterial = getTextMaterial();
                textMaterial.curveValue = progress;

                textMaterial.invalidateText();
                textMaterial.updateShadow();
                getProjectX().notifyProjectEvent(ProjectEvent.REQUEST_RENDER);

                // The thumb colour marks the snap zone: progress 2.5 uses curve_thumb_color, while
                // -4 turns it white.
                if (Math.abs(progress)<=3) {
                    seekBar.setThumbColor(getResources().getColor(R.color.curve_thumb_color));
                } else {
                    seekBar.setThumbColor(Color.WHITE);
                }

            }

            @Override
            public void onStopTrackingTouch(TextSeekBar. CustomerSeekBar seekBar) {
                if(getTextMaterial() == null){
                    return;
                }

                // Reads from the callback's own seek bar parameter, which shadows the field of the
                // same name.
                float curve = seekBar.getProgress();

                RecordTextView recordTextView = RecordTextView.geNowTextView();
                // Releasing at -2 stores curve 0 and switches to anim text; releasing at 10 keeps
                // 10 and curved text.
                if(Math.abs(curve) <= 3){
                    if (recordTextView != null) {
                        recordTextView.setupAnimText();
                    }
                    curve = 0;
                }else{
                    if(recordTextView != null){
                        recordTextView.setupCurveText();
                    }
                }

                TextMaterial textMaterial = getTextMaterial();
                textMaterial.curveValue = curve;

                textMaterial.invalidateText();
                textMaterial.updateShadow();
                getProjectX().notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
                // Keyframes and button states are refreshed only on release, not on each drag
                // step.
                updateKeyFrame();
                updateBtnStatus();
            }


        });

        wordSpacingReduce.setOnClickListener(new BaseFragment.ClickEnableListener(this::reduceSpacing));

        wordSpacingIncrease.setOnClickListener(new BaseFragment.ClickEnableListener(this::increaseSpacing));
    }

    private void updateBtnStatus(){

        if(getTextMaterial() == null){
            return;
        }

        // The spacing buttons are enabled only while the material's renderer is a
        // CurvedTextDrawer.
        if(getTextMaterial().textRenderer instanceof CurvedTextDrawer){
            wordSpacingReduce.setEnabled(true);
            wordSpacingIncrease.setEnabled(true);
            buttonLayout.setAlpha(1.0f);
            seekBar.setThumbColor(Color.WHITE);
        }else{
            wordSpacingReduce.setEnabled(false);
            wordSpacingIncrease.setEnabled(false);
            buttonLayout.setAlpha(0.5f);
            seekBar.setThumbColor(getResources().getColor(R.color.curve_thumb_color));
        }

        seekBar.invalidate();

        // The "b" icons mark each bound: reduce at zero or below, increase at one or above.
        if(getTextMaterial().letterSpacing <= 0){
            changeBtn(wordSpacingReduce, R.mipmap.ic_text_del_b);
        }else{
            changeBtn(wordSpacingReduce, R.mipmap.ic_text_del_a);
        }
        if(getTextMaterial().letterSpacing >= 1){
            changeBtn(wordSpacingIncrease, R.mipmap.ic_text_add_b);
        }else{
            changeBtn(wordSpacingIncrease, R.mipmap.ic_text_add_a);
        }
        // Shows spacing as a whole percent and truncates: 0.255 displays as 25.
        wordSpacingTV.setText(String.valueOf((int)(getTextMaterial().letterSpacing * 100)));

    }

    /**
     * Calls updateBtn first so that the material and icons change before the label is set. It then
     * cancels any running vibration and vibrates for 30 ms, requests a render and records a
     * keyframe.
     */
    @Override
    public void btnSetClick(int id, TextView textView, float default_) {

        if(getTextMaterial() == null){
            return;
        }
        updateBtn(id,default_);
        vibrator.cancel();
        textView.setText(String.valueOf((int)(default_ * 100)));
        vibrator.vibrate(30);
        // Here getProjectX is checked for null, unlike in the seek bar listeners.
        if(getProjectX()!=null) {
            getProjectX().notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
        }
        updateKeyFrame();
    }

    @Override
    public View getTab() {
        // Builds the tab icon from a global context instead of the fragment's; if that context is
        // null it returns no tab.
        Context context = com.bumptech.glide.AppGlobals.context;
        if(context == null) {
            return null;
        }
        View icon_view = LayoutInflater.from(context).inflate(R.layout.icon_view, null);
        ImageView icon = icon_view.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.text_curve_bg);
        return icon_view;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates and wires the view, so listeners and the restore post are
        // not added twice.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.text_curve_view,container,false);
            initialize(rootView);
            setListener();
            restoreCurveStatus();
        }
        return rootView;
    }

    @Override
    public void updateBtn(int id, float value) {

        if(getTextMaterial() == null){
            return;
        }

        // The two branches do the same thing. The id only decides whether letterSpacing is
        // written; any other id skips the write but still updates the text and the buttons.
        if(id == wordSpacingReduce.getId()){
            TextMaterial textMaterial = getTextMaterial();
            textMaterial.letterSpacing = value;

            textMaterial.invalidateText();
        }else if(id == wordSpacingIncrease.getId()){
            TextMaterial textMaterial = getTextMaterial();
            textMaterial.letterSpacing = value;

            textMaterial.invalidateText();
        }

        getTextMaterial().updateText();

        updateBtnStatus();

    }

    // Entry points of the merged dispatcher classes; each forwards to this fragment's own handler.
    static void reduceWordSpacing(TextCurveEditFragment fragment, View view) {
        fragment.reduceSpacing(view);
    }

    static void increaseWordSpacing(TextCurveEditFragment fragment, View view) {
        fragment.increaseSpacing(view);
    }

    /**
     * Click handler of the page background (TextToolClickListener): it only consumes the click, so
     * it doesn't reach the views below.
     */
    public static void onRootClick(View view) {
    }
}
