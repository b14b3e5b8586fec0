/*
 * Lets the user give a text material a background through a horizontal list of label presets, a
 * horizontal color bar, a no-background button and opacity step buttons. Each action writes to the
 * TextMaterial from getTextMaterial, usually switching the background on first through
 * openBackground. It then calls updateBackground, which reads the material back into the color
 * bar, opacity text, button icons and preset selection. Most handlers return early when there is
 * no material. Preset picks and background removal also ask the project to re-render.
 */
package mobi.alriro.systextlib.fragment;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import mobi.alriro.systextlib.HorizontalItemDecoration;
import mobi.alriro.systextlib.R;
import mobi.alriro.systextlib.RecordTextView;
import mobi.alriro.systextlib.TextColorItemDecoration;
import mobi.alriro.systextlib.adapter.TextColorSelectorAdapter;
import mobi.alriro.systextlib.adapter.TextLabelAdapter;
import mobi.alriro.systextlib.src.TextColorManager;
import mobi.alriro.systextlib.src.TextColorRes;
import mobi.alriro.systextlib.src.TextLabelManager;
import mobi.alriro.systextlib.src.TextLabelRes;
import mobi.alriro.systextlib.view.ColorChangeSelectorViewNew;
import mobi.alriro.systextlib.view.ColorPickerPanelView;
import mobi.alriro.systextlib.view.CustomerBtn;
import mobi.alriro.systextlib.view.MyLinearLayout;

public class TextLabelFragment extends BaseFragment{

    private MyLinearLayout rootLayout;
    private FrameLayout cancelBtn;
    private RecyclerView recyclerView;
    private TextView opacityTV;
    private CustomerBtn labelOpacityReduce;
    private CustomerBtn labelOpacityIncrease;

    private RecyclerView labelList;
    private TextLabelAdapter labelAdapter;

    final int TEXT_DEFAULT_SHADOW_OPACITY = 255;

    TextColorSelectorAdapter adapter;
    /**
     * onBackPressed removes whichever of these two views is non-null from the color picker
     * container, checking the panel first, and nulls that field.
     */
    ColorChangeSelectorViewNew selectorView;
    ColorPickerPanelView colorPickerPanelView;


    public static TextLabelFragment newInstance() {
        TextLabelFragment fragment = new TextLabelFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_label, container, false);
        initialize(view);
        // setListener must run after initialize because it dereferences cancelBtn, the opacity
        // buttons, rootLayout and both lists, which are only looked up there.
        setListener();
        return view;
    }

    private void initialize(View rootView) {
        if (rootView == null) {
            return;
        }
        int rootLayoutId = R.id.root_layout;
        rootLayout = (MyLinearLayout) rootView.findViewById(rootLayoutId);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        opacityTV = (TextView) rootView.findViewById(R.id.opacity_tv);
        labelOpacityReduce = (CustomerBtn) rootView.findViewById(R.id.opacity_reduce);
        labelOpacityIncrease = (CustomerBtn) rootView.findViewById(R.id.opacity_increase);

        labelList = (RecyclerView) rootView.findViewById(R.id.label_list);
        rootLayout = (MyLinearLayout) rootView.findViewById(rootLayoutId);
        cancelBtn = (FrameLayout) rootView.findViewById(R.id.cancel_button);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        labelList.addItemDecoration(new HorizontalItemDecoration(17, 11, activity));
        labelList.setLayoutManager(layoutManager);

        // Every preset is copied in manager index order, so adapter position i is manager index i;
        // updateBgShape relies on this when it selects index i in the adapter.
        TextLabelManager textLabelManager = TextLabelManager.getInstance(getContext());
        List<TextLabelRes> textLabelResList = new ArrayList<>();
        for(int i = 0; i < textLabelManager.getCount(); i ++){
            textLabelResList.add(textLabelManager.getRes(i));
        }
        labelAdapter = new TextLabelAdapter(getContext(), textLabelResList);
        labelAdapter.setOnClickListener(this::onLabelSelected);

        labelList.setAdapter(labelAdapter);

        // Without a text material the color list is not built here and adapter stays null until
        // updateColorBar builds it, which is why onBackgroundClick and resetUI check it.
        if (getTextMaterial() == null) {
            return;
        }

        // The listener is told before the color list is built; this branch is reached only when a
        // material exists.
        if (changeListener != null) {
            changeListener.change();
        }

        initColorList();

        // This fills the new color adapter and the preset and button states from the material the
        // fragment was opened with.
        updateBackground();
    }

    private void onLabelSelected(TextLabelRes info) {
        // setBgStyle already refreshes the UI, so this handler only adds the render request for
        // the changed preset.
        setBgStyle(info);
        getProjectX().notifyProjectEvent(ProjectEvent.REQUEST_RENDER);

    }


    private void setListener() {
        cancelBtn.setOnClickListener(this::onBackgroundClick);
        labelOpacityReduce.setOnClickListener(this::onOpacityReduceClick);
        labelOpacityIncrease.setOnClickListener(this::onOpacityIncreaseClick);

        rootLayout.setOnTouchListener(new MyLinearLayout.OnTouchListener() {
            @Override
            public void onDown(MotionEvent event) {
                // Both rectangles use each list's own bounds; a press inside either one stops the
                // parent from intercepting, so horizontal scrolling stays inside the list until
                // onUp releases it.
                RectF rectF = new RectF(labelList.getLeft(), labelList.getTop(), labelList.getRight(), labelList.getBottom());
                RectF rectF1 = new RectF(recyclerView.getLeft(), recyclerView.getTop(), recyclerView.getRight(), recyclerView.getBottom());
                if (rectF.contains(event.getX(), event.getY()) || rectF1.contains(event.getX(), event.getY())) {
                    rootLayout.getParent().requestDisallowInterceptTouchEvent(true);
                }
            }

            @Override
            public void onUp(MotionEvent event) {
                rootLayout.getParent().requestDisallowInterceptTouchEvent(false);
            }
        });
    }

    private void onBackgroundClick(View view) {
        if (getTextMaterial() == null) {
            return;
        }

        // Clearing comes first so that updateBackground sees useBackground false; it then marks
        // cancelBtn selected and clears the preset selection in updateBgShape.
        closeBackground();
        updateBackground();

        getProjectX().notifyProjectEvent(ProjectEvent.REQUEST_RENDER);

        if (changeListener != null) {
            changeListener.change();
        }

        updateKeyFrame();

        // The color adapter is null when no material existed during initialize, so the color
        // selection is cleared only if it was built.
        if (adapter != null) {
            adapter.setSelectPos(-1);
        }

    }

    private void closeBackground() {
        // Nothing changes when the background is already off. Otherwise the background fields are
        // copied from defaultTextMaterial while updateEnabled is false, and updateText runs again
        // once it is back to true.
        if (getTextMaterial().useBackground) {
            getTextMaterial().updateEnabled = false;
            getTextMaterial().setBgColor(defaultTextMaterial.bgColor);
            getTextMaterial().setBgAlpha(defaultTextMaterial.bgAlpha);
            getTextMaterial().bgRound = defaultTextMaterial.bgRound;
            getTextMaterial().updateShadow();
            getTextMaterial().bgDash = defaultTextMaterial.bgDash;
            getTextMaterial().updateShadow();
            getTextMaterial().bgStrokeWidth = defaultTextMaterial.bgStrokeWidth;
            getTextMaterial().updateShadow();
            getTextMaterial().skew = defaultTextMaterial.skew;
            getTextMaterial().updateText();
            getTextMaterial().useBackground = false;
            getTextMaterial().updateShadow();
            getTextMaterial().updateEnabled = true;
            getTextMaterial().updateText();
        }
    }

    private void onOpacityReduceClick(View view) {
        if (getTextMaterial() == null) {
            return;
        }
        if (getTextMaterial().bgAlpha <= 0) {
            return;
        }
        // For example, bgAlpha 5 gives -5, which is clamped to 0. The reduce button's id goes to
        // btnSetClick, and updateBtn compares against that same id.
        int newAlpha = Math.max((int) (getTextMaterial().bgAlpha - 10), 0);
        btnSetClick(labelOpacityReduce.getId(), opacityTV, newAlpha);
    }

    private void onOpacityIncreaseClick(View view) {
        if (getTextMaterial() == null) {
            return;
        }
        if (getTextMaterial().bgAlpha >= 255.0f) {
            return;
        }
        // For example, bgAlpha 250 gives 260, which is clamped to 255. The early return above
        // keeps a value already at 255 from being sent again.
        int newAlpha = (int) Math.min(getTextMaterial().bgAlpha + 10, 255);
        btnSetClick(labelOpacityIncrease.getId(), opacityTV, newAlpha);
    }

    private void updateBgShape() {
        if (getTextMaterial() == null) {
            return;
        }
        if (getTextMaterial().useBackground) {
            // An existing preset selection is kept as it is; matching only runs when nothing is
            // selected.
            if(labelAdapter.getSelectPos()!= -1){
                return;
            }

            TextLabelManager textLabelManager = TextLabelManager.getInstance(getContext());
            TextMaterial textMaterial = getTextMaterial();
            // The current background values are packed into a preset so that equals can compare
            // them with each stored preset. The first equal preset wins.
            TextLabelRes target = new TextLabelRes(textMaterial.bgAlpha,textMaterial.bgRound,textMaterial.bgStrokeWidth,textMaterial.bgDash,textMaterial.skew);
            for(int i = 0; i < textLabelManager.getCount(); i ++){
                if(target.equals(textLabelManager.getRes(i))){
                    if (labelAdapter == null) {
                        return;
                    }
                    labelAdapter.setSelectPos(i);
                    labelAdapter.notifyItemChanged(i);

                    if (labelList != null) {
                        // The loop index is copied because the lambda needs an effectively final
                        // value. post delays the scroll until after the pending item change.
                        int pos = i;
                        labelList.post(() -> scrollLabelListTo(pos));
                    }
                    return;
                }
            }

        } else {
            // With the background off, no preset can apply, so the selection is cleared.
            labelAdapter.setSelectPos(-1);
        }
    }

    private void updateBtnStatus() {
        if (getTextMaterial() == null) {
            return;
        }
        // The no-background button shows as selected exactly when the background is off. Each
        // opacity button gets its b icon at its limit, 0 or 255, and its a icon otherwise.
        cancelBtn.setSelected(!getTextMaterial().useBackground);
        if (getTextMaterial().bgAlpha <= 0) {
            changeBtn(labelOpacityReduce, R.mipmap.ic_text_del_b);
        } else {
            changeBtn(labelOpacityReduce, R.mipmap.ic_text_del_a);
        }
        if (getTextMaterial().bgAlpha >= 255.0f) {
            changeBtn(labelOpacityIncrease, R.mipmap.ic_text_add_b);
        } else {
            changeBtn(labelOpacityIncrease, R.mipmap.ic_text_add_a);
        }
    }

    private void updateTxtStatus() {
        if (getTextMaterial() == null) {
            return;
        }

        // Alpha 0..255 is shown as a whole percentage. For example, 128 * 100 / 255 = 50.19, which
        // displays as "50".
        opacityTV.setText(String.valueOf((int) (getTextMaterial().bgAlpha * 100.0f / 255.0f)));
    }

    public void updateColorBar() {
        if (getTextMaterial() == null) {
            return;
        }

        // This is a one-element array so the posted lambda can capture it while it is still
        // reassigned below.
        final int[] elementPos = {-1};
        if (getTextMaterial().useBackground) {
            Map<Integer, Integer> map = initColors();
            TextColorManager colorManager = TextColorManager.getInstance();

            // initColors always returns exactly one entry, so the first key is the only key: a
            // color group with the index of the matching color, or group 0 with -1.
            Integer key = 0;
            Iterator<Integer> iterator = map.keySet().iterator();

            if (iterator.hasNext()) {
                key = iterator.next();
            }

            Integer value = map.get(key);
            elementPos[0] = value != null ? value : -1;

            // When no color matches bgColor, the first color of group 0 is marked instead of
            // nothing.
            if (elementPos[0] == -1) {
                elementPos[0] = 0;
            }
            //更新UI
            if (adapter == null) {
                if (recyclerView == null) {
                    return;
                }
                // This builds the adapter lazily when initialize skipped it because no material
                // existed then.
                initColorList();
            }
            // The bar is switched to the group that holds the matched color before the selection
            // is set, so the index refers to that group's list.
            adapter.setDataList(colorManager.getMap().get(key));
            adapter.setSelectPos(elementPos[0]);
            if (recyclerView != null) {
                recyclerView.post(() -> scrollColorBar(elementPos[0]));
            }


        }
    }

    /**
     * Color bar, text, buttons, then preset, all read from the material's current fields, so
     * callers mutate the material first and call this last.
     */
    final void updateBackground() {
        updateColorBar();
        updateTxtStatus();
        updateBtnStatus();
        updateBgShape();

    }


    @Override
    public void resetUI() {
        super.resetUI();
        // The null checks let this run while views or adapters have not been built. Opacity text
        // is reset from defaultTextMaterial, not from the current material.
        if (opacityTV != null) {
            opacityTV.setText(String.valueOf((int) (defaultTextMaterial.bgAlpha * 100.0f / 255.0f)));
        }
        if (labelAdapter != null) {
            labelAdapter.setSelectPos(-1);
        }

        if (adapter != null) {
            adapter.setSelectPos(-1);
        }
    }

    @Override
    public void updateBtn(int id, float result) {
        if (getTextMaterial() == null) {
            return;
        }

        // Any opacity step switches the background on. Both ids lead to the same setBgAlpha; an
        // unknown id skips it but still refreshes the UI.
        openBackground();
        if (id == labelOpacityReduce.getId()) {
            getTextMaterial().setBgAlpha((int) result);
        } else if (id == labelOpacityIncrease.getId()) {
            getTextMaterial().setBgAlpha((int) result);
        }
        updateBackground();
    }

     /**
      * Returns true only when a color panel or selector was open and has been removed, hiding the
      * picker container and showing the view with id bar again. In every other case it returns
      * false and leaves the views untouched.
      */
     public boolean onBackPressed() {
        if (RecordTextView.geNowTextView() == null) {
            return false;
        }
        FrameLayout colorPicker = RecordTextView.geNowTextView().getColorSelect();
        if (activity == null || colorPicker == null) {
            return false;
        }
        View view = activity.findViewById(R.id.bar);
        if (view == null) {
            return false;
        }
        if (colorPickerPanelView != null) {
            colorPicker.removeView(colorPickerPanelView);
            colorPickerPanelView = null;
        } else if (selectorView != null) {
            colorPicker.removeView(selectorView);
            selectorView = null;
        } else {
            return false;
        }

        colorPicker.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
        return true;
    }


    //========================================================================
    //===================Label Func===============
    //========================================================================

    private void setBgStyle(TextLabelRes textLabelRes) {
        if (getTextMaterial() == null) {
            return;
        }
        // A preset always turns the background on and overwrites alpha, round, stroke width, dash
        // and skew. It leaves bgColor unchanged, so a chosen color survives a preset change.
        openBackground();
        getTextMaterial().setBgAlpha(textLabelRes.getOpacity());
        getTextMaterial().bgRound = textLabelRes.getRound();
        getTextMaterial().updateShadow();
        getTextMaterial().bgStrokeWidth = textLabelRes.getStrokeWidth();
        getTextMaterial().updateShadow();
        getTextMaterial().bgDash = textLabelRes.isDash();
        getTextMaterial().updateShadow();

        getTextMaterial().skew = textLabelRes.getSkewAngle();
        getTextMaterial().updateText();

        updateBackground();
    }

    private void scrollLabelListTo(int pos) {
        // smoothScrollToPosition brings adapter position pos into view.
        labelList.smoothScrollToPosition(pos);
    }

    /**
     * Searches the color groups in the iteration order of the manager's map and returns a
     * one-entry map from the first group containing bgColor to that color's index. If nothing
     * matches, no material exists or the background is off, it returns {0: -1}.
     */
    final Map<Integer, Integer> initColors() {
        Map<Integer, Integer> map = new HashMap<>();
        Integer key = 0;
        Integer value = -1;
        TextColorManager colorManager = TextColorManager.getInstance();
        TextMaterial record = getTextMaterial();
        if (record == null) {
            map.put(key, value);
            return map;
        }
        Map<Integer, List<TextColorRes>> map1 = colorManager.getMap();
        for (Map.Entry<Integer, List<TextColorRes>> entry : map1.entrySet()) {
            Integer entryKey = entry.getKey();
            List<TextColorRes> list = entry.getValue();
            for (int i = 0; i < list.size(); i++) {
                TextColorRes colorRes = list.get(i);
                // With the background off, each group's scan stops at once, so the result falls
                // through to {0: -1}.
                if (!getTextMaterial().useBackground) {
                    break;
                }

                if (colorRes.getColor() == getTextMaterial().bgColor) {
                    map.put(entryKey, i);
                    return map;
                }
            }
        }

        map.put(key, value);
        return map;
    }

    private void initColorList() {
        // The list always starts with color group 0; updateColorBar swaps in another group's data
        // afterwards when the matched color lives there.
        TextColorSelectorAdapter.TextColorSelectorListener listener = new TextLabelColorListener(this);

        //init
        List<TextColorRes> textColorReses = TextColorManager.getInstance().getMap().get(0);
        adapter = new TextColorSelectorAdapter(activity, textColorReses);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new TextColorItemDecoration(0, 15, 10, 10, getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setColorSelectorListener(listener);
    }

    final void openBackground() {
        // There is no null check here; both callers, setBgStyle and updateBtn, return early when
        // the material is null.
        TextMaterial textMaterial = getTextMaterial();
        textMaterial.useBackground = true;
        textMaterial.updateShadow();
    }

    private void scrollColorBar(int pos) {
        // The target is one past the selection, for example selection 3 scrolls to 4, so the item
        // after the selected color is brought into view as well.
        recyclerView.smoothScrollToPosition(pos + 1);
    }

    @Override
    public View getTab() {
        return null;
    }

    // Entry points of the merged dispatcher classes; each forwards to this fragment's own handler.
    static void onBackgroundClick(TextLabelFragment fragment, View view) {
        fragment.onBackgroundClick(view);
    }

    static void onOpacityReduceClick(TextLabelFragment fragment, View view) {
        fragment.onOpacityReduceClick(view);
    }

    static void onOpacityIncreaseClick(TextLabelFragment fragment, View view) {
        fragment.onOpacityIncreaseClick(view);
    }

    static void scrollColorBar(TextLabelFragment fragment, int pos) {
        fragment.scrollColorBar(pos);
    }

    static void scrollLabelListTo(TextLabelFragment fragment, int pos) {
        fragment.scrollLabelListTo(pos);
    }
}
