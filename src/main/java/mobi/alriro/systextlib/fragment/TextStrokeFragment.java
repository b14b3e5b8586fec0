/*
 * Edits the stroke (border) of the current TextMaterial through a horizontal color strip, opacity
 * and width steppers, and a cancel button that removes the stroke. onCreateView inflates the
 * layout and calls initialize, which binds the views, builds the adapter and draws the current
 * state. Only then does setListener wire the clicks, so views and adapter exist before any handler
 * runs. Every change ends in updateTextStroke, which rebuilds the strip selection, the percentage
 * labels and the button icons from the material. The strip's callbacks live in
 * TextStrokeColorListener, which uses this fragment's package-private adapter and overlay fields.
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

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import mobi.alriro.systextlib.R;
import mobi.alriro.systextlib.RecordTextView;
import mobi.alriro.systextlib.TextColorItemDecoration;
import mobi.alriro.systextlib.adapter.TextColorSelectorAdapter;
import mobi.alriro.systextlib.src.TextColorManager;
import mobi.alriro.systextlib.src.TextColorRes;
import mobi.alriro.systextlib.view.ColorChangeSelectorViewNew;
import mobi.alriro.systextlib.view.ColorPickerPanelView;
import mobi.alriro.systextlib.view.CustomerBtn;
import mobi.alriro.systextlib.view.MyLinearLayout;

/**
 * 文字描边
 */
public class TextStrokeFragment extends BaseFragment {
    /**
     * Widest stroke the steppers allow; it is also the 100% point of the width label, so width 70
     * shows 100.
     */
    private final int TEXT_MAX_SIZE_STROKE = 70;
    /**
     * Each width click adds or removes 2, so going from 0 to the maximum of 70 takes 35 clicks.
     */
    private final int TEXT_STEP_SIZE_STROKE = 2;
    /**
     * Width set by the opacity-increase click when no stroke is on; TextStrokeColorListener
     * applies the same 20 as a literal.
     */
    private final int TEXT_DEFAULT_BORD_WIDTH = 20;
    /**
     * Alpha set by the width-increase click when no stroke is on; 255 is the top of the opacity
     * range.
     */
    private final int TEXT_DEFAULT_BORD_OPACITY = 255;
    private RecyclerView recyclerView;
    private CustomerBtn strokeOpacityReduce, strokeOpacityIncrease, strokeWidthReduce, strokeWidthIncrease;
    private FrameLayout cancelBtn;
    private TextView strokeWidthTV, opacityTV;
    private MyLinearLayout rootLayout;
    /**
     * Package-private so that TextStrokeColorListener can swap its data list and selection.
     */
    TextColorSelectorAdapter adapter;
    /**
     * 选择颜色的界面
     */
    ColorChangeSelectorViewNew selectorView;
    /**
     * Non-null only while the free picker sits in the color-select frame; onBackPressed closes it
     * before selectorView.
     */
    ColorPickerPanelView colorPickerPanelView;

    public TextStrokeFragment() {
    }

    public static TextStrokeFragment newInstance() {
        TextStrokeFragment fragment = new TextStrokeFragment();

        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(mobi.alriro.systextlib.R.layout.fragment_text_stroke, container, false);
        initialize(view);
        setListener();
        return view;
    }

    @Override
    public View getTab() {
        return null;
    }

    /**
     * Closes whichever overlay is open, the picker before the list chooser, hides the frame and
     * shows the bar again. It returns false without closing anything when there is no current text
     * view, activity, frame, bar view or open overlay.
     */
    public boolean onBackPressed() {
        if (RecordTextView.geNowTextView() == null) {
            return false;
        }
        FrameLayout colorSelect = RecordTextView.geNowTextView().getColorSelect();
        if (activity == null) {
            return false;
        }
        if (colorSelect == null) {
            return false;
        }

        View v = activity.findViewById(R.id.bar);
        if (v == null) {
            return false;
        }
        if (colorPickerPanelView != null) {
            colorSelect.removeView(colorPickerPanelView);
            colorPickerPanelView = null;
        } else if (selectorView != null) {
            colorSelect.removeView(selectorView);
            selectorView = null;
        } else {
            return false;
        }
        colorSelect.setVisibility(View.GONE);
        v.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public void resetUI() {
        super.resetUI();

        if (opacityTV != null) {
            // Shows the default material's alpha as a truncated percentage: 128 gives 128/255*100
            // = 50.2, shown as 50.
            opacityTV.setText(String.valueOf((int) (defaultTextMaterial.borderAlpha / 255f * 100)));
        }


    }

    /**
     * Called after every material change, here and from TextStrokeColorListener, to bring the
     * strip, labels and icons back in line.
     */
    final void updateTextStroke() {
        updateColorBar();
        updateTxtStatus();
        updateBtnStatus();
    }

    /**
     * Finds the first color list, in the iteration order of the manager's map, that holds an entry
     * equal to the stroke color. It returns a single-entry map of list key to index in that list.
     * With no material, no stroke or no match, the result is {0: -1}, and callers treat -1 as
     * selecting item 0.
     */
    final Map<Integer, Integer> initColors() {
        Map<Integer, Integer> initMap = new HashMap<>();
        Integer i_ColorList = 0;
        int index = -1;
        //遍历每种颜色列表看对应的描边颜色是否被选中
        TextColorManager manager = TextColorManager.getInstance();
        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial == null) {
            initMap.put(i_ColorList, index);
            return initMap;
        }

        for (Map.Entry<Integer, List<TextColorRes>> entry : manager.getMap().entrySet()) {
            Integer colorListKey = entry.getKey();
            List<TextColorRes> textColorResList = entry.getValue();
            for (int i = 0; i < textColorResList.size(); i++) {
                TextColorRes colorRes = textColorResList.get(i);
                // hasBorder is checked inside the loop, so with the stroke off nothing matches and
                // the search falls through to {0: -1}.
                if (getTextMaterial().hasBorder && colorRes.getColor() == getTextMaterial().borderColor) {
                    index = i;
                    initMap.put(colorListKey, index);
                    return initMap;
                }
            }

        }
        initMap.put(i_ColorList, index);
        return initMap;
    }

    private void initialize(View view) {
        if (view == null) {
            return;
        }
        rootLayout = view.findViewById(R.id.root_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        strokeOpacityReduce = view.findViewById(R.id.stroke_opacity_reduce);
        strokeOpacityIncrease = view.findViewById(R.id.stroke_opacity_increase);
        opacityTV = view.findViewById(R.id.stroke_opacity_tv);
        strokeWidthReduce = view.findViewById(R.id.stroke_width_reduce);
        strokeWidthIncrease = view.findViewById(R.id.stroke_width_increase);
        strokeWidthTV = view.findViewById(R.id.stroke_width_tv);
        cancelBtn = view.findViewById(R.id.cancel_button);
        // initColorList must run before updateTextStroke, because updateColorBar writes to the
        // adapter that initColorList creates.
        initColorList();
        updateTextStroke();
    }

    private void initColorList() {
        // The strip starts on list 0; updateColorBar switches it when the stroke color lies in
        // another list.
        List<TextColorRes> initList = TextColorManager.getInstance().getMap().get(0);
        adapter = new TextColorSelectorAdapter(activity, initList);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new TextColorItemDecoration(0, 15, 10, 10, this.getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setColorSelectorListener(new TextStrokeColorListener(this));
    }

    /**
     * 改变按钮是否可用
     */
    private void updateBtnStatus() {
        if (getTextMaterial() == null) {
            return;
        }

        // The cancel button shows as selected while no stroke is on.
        cancelBtn.setSelected(!getTextMaterial().hasBorder);
        int borderAlpha = getTextMaterial().borderAlpha;

        // Each stepper gets the _b icon at its limit (alpha 0 or 255, width 0 or 70) and the _a
        // icon otherwise.
        if (borderAlpha <= 0) {
            changeBtn(strokeOpacityReduce, R.mipmap.ic_text_del_b);
        } else {
            changeBtn(strokeOpacityReduce, R.mipmap.ic_text_del_a);
        }

        if (borderAlpha >= 255) {
            changeBtn(strokeOpacityIncrease, R.mipmap.ic_text_add_b);
        } else {
            changeBtn(strokeOpacityIncrease, R.mipmap.ic_text_add_a);
        }
        int borderWidth = getTextMaterial().borderWidth;
        if (borderWidth <= 0) {
            changeBtn(strokeWidthReduce, R.mipmap.ic_text_del_b);
        } else {
            changeBtn(strokeWidthReduce, R.mipmap.ic_text_del_a);
        }

        if (borderWidth >= TEXT_MAX_SIZE_STROKE) {
            changeBtn(strokeWidthIncrease, R.mipmap.ic_text_add_b);
        } else {
            changeBtn(strokeWidthIncrease, R.mipmap.ic_text_add_a);
        }
    }

    //更新状态
    private void updateTxtStatus() {
        if (getTextMaterial() == null) {
            return;
        }

        // Width is shown as a percent of 70 and alpha as a percent of 255, both truncated: width
        // 20 gives 2000/70 = 28.6, shown as 28.
        strokeWidthTV.setText(String.valueOf((int) (getTextMaterial().borderWidth * 100f / TEXT_MAX_SIZE_STROKE)));
        opacityTV.setText(String.valueOf((int) (getTextMaterial().borderAlpha / 255f * 100)));
    }

    public void updateColorBar() {
        if (getTextMaterial() == null) {
            return;
        }

        // With the stroke off, the strip keeps its current list and selection, so
        // onCancelStrokeClick clears the selection itself.
        if (getTextMaterial().hasBorder) {
            Map<Integer, Integer> mapResult = initColors();
            TextColorManager manager = TextColorManager.getInstance();
            int initColor = 0;
            Iterator<Integer> iterator = mapResult.keySet().iterator();
            while (iterator.hasNext()) {
                initColor = iterator.next();
                break;
            }
            Integer pos = mapResult.get(initColor);
            if (pos == null) {
                pos = -1;
            }
            // A color found in no list gives {0: -1}, which ends up selecting item 0 of list 0.
            final int index = pos == -1 ? 0 : pos;
            adapter.setDataList(manager.getMap().get(initColor));
            adapter.setSelectPos(index);


            if (recyclerView != null) {
                // Posting defers the scroll to a later pass of the UI thread, after setDataList
                // and setSelectPos have returned.
                recyclerView.post(() -> scrollColorBarTo(index));
            }

        }
    }

    private void scrollColorBarTo(int index) {
        // Scrolls one item past the selection, for example from selected index 4 to position 5.
        recyclerView.smoothScrollToPosition(index + 1);
    }

    /**
     * Turns the stroke on, then writes f, truncated to int, as alpha for either opacity button id
     * or as width for either width button id. Any other id only turns the stroke on and refreshes.
     */
    @Override
    public void updateBtn(int id, float f) {

        if (getTextMaterial() == null) {
            return;
        }


        openTextStroke();

        if (id == strokeOpacityReduce.getId()) {
            getTextMaterial().setBorderAlpha((int) f);
        } else if (id == strokeOpacityIncrease.getId()) {
            getTextMaterial().setBorderAlpha((int) f);
        } else if (id == strokeWidthReduce.getId()) {
            getTextMaterial().setBorderWidth((int) f);
        } else if (id == strokeWidthIncrease.getId()) {
            getTextMaterial().setBorderWidth((int) f);
        }
        updateTextStroke();
    }

    /**
     * Removes the stroke and passes the change on the same way a color change does: refresh,
     * render request, change listener, keyframe.
     */
    private void onCancelStrokeClick(View v) {
        if (getTextMaterial() == null) {
            return;
        }
        closeTextStroke();
        updateTextStroke();

        getProjectX().notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
        if (changeListener != null) {
            changeListener.change();
        }
        updateKeyFrame();
        if (adapter != null) {
            // updateColorBar does nothing once the stroke is off, so the strip's selection is
            // cleared here with -1.
            adapter.setSelectPos(-1);
        }
    }

    /**
     * Callers must have checked getTextMaterial() for null, since it is dereferenced here without
     * a check.
     */
    final void openTextStroke() {
        TextMaterial textMaterial = getTextMaterial();
        textMaterial.hasBorder = true;
        textMaterial.updateText();
    }

    private void closeTextStroke() {
        // Acts only when a stroke is on. With updateEnabled false, it resets alpha, color and
        // width to defaultTextMaterial's values, clears the flag and calls updateText. It then
        // sets updateEnabled back to true and calls updateText again, so the reset values are all
        // in place before the update that runs with updates enabled.
        if (getTextMaterial().hasBorder) {
            getTextMaterial().updateEnabled = false;
            getTextMaterial().setBorderAlpha(defaultTextMaterial.borderAlpha);
            getTextMaterial().setBorderColor(defaultTextMaterial.borderColor);
            getTextMaterial().setBorderWidth(defaultTextMaterial.borderWidth);
            getTextMaterial().hasBorder = false;
            getTextMaterial().updateText();
            getTextMaterial().updateEnabled = true;
            getTextMaterial().updateText();
        }
    }

    private void onStrokeOpacityReduceClick(View v) {
        if (getTextMaterial() == null) {
            return;
        }

        // Stops at 0; otherwise steps down by 10 and clamps, so alpha 5 becomes 0 and 100 becomes
        // 90.
        if (getTextMaterial().borderAlpha <= 0) {
            return;
        }
        int value = Math.max(getTextMaterial().borderAlpha - 10, 0);
        btnSetClick(strokeOpacityReduce.getId(), opacityTV, value);

    }

    private void onStrokeOpacityIncreaseClick(View v) {
        if (getTextMaterial() == null) {
            return;
        }

        if (getTextMaterial().borderAlpha >= 255) {
            return;
        }
        // The width preset applies only while no stroke is on; a stroke that is already on keeps
        // its width.
        if (!getTextMaterial().hasBorder) {
            getTextMaterial().setBorderWidth(TEXT_DEFAULT_BORD_WIDTH);
        }
        // Steps up by 10, clamped at 255, so 250 becomes 255.
        int value = (int) Math.min(getTextMaterial().borderAlpha + 10, 255);
        btnSetClick(strokeOpacityIncrease.getId(), opacityTV, value);

    }

    private void onStrokeWidthReduceClick(View v) {
        if (getTextMaterial() == null) {
            return;
        }

        if (getTextMaterial().borderWidth <= 0) {
            return;
        }
        // Steps down by 2, clamped at 0, so width 1 becomes 0; the check above stops clicks at 0.
        int value = Math.max(getTextMaterial().borderWidth - TEXT_STEP_SIZE_STROKE, 0);
        btnSetClick(strokeWidthReduce.getId(), strokeWidthTV, value);

    }

    private void onStrokeWidthIncreaseClick(View v) {
        if (getTextMaterial() == null) {
            return;
        }

        if (getTextMaterial().borderWidth >= TEXT_MAX_SIZE_STROKE) {
            return;
        }
        // Only a stroke that is off gets full alpha preset; one that is on keeps its current
        // alpha.
        if (!getTextMaterial().hasBorder) {
            getTextMaterial().setBorderAlpha(TEXT_DEFAULT_BORD_OPACITY);
        }
        // Steps up by 2, clamped at 70, so 69 becomes 70.
        int value = Math.min(getTextMaterial().borderWidth + TEXT_STEP_SIZE_STROKE, TEXT_MAX_SIZE_STROKE);

        btnSetClick(strokeWidthIncrease.getId(), strokeWidthTV, value);

    }

    private void setListener() {
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelStrokeClick(v);
            }
        });
        strokeOpacityReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStrokeOpacityReduceClick(v);
            }
        });
        strokeOpacityIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStrokeOpacityIncreaseClick(v);
            }
        });
        strokeWidthReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStrokeWidthReduceClick(v);
            }
        });
        strokeWidthIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStrokeWidthIncreaseClick(v);
            }
        });
        // A touch that goes down inside the color strip's bounds asks the parent not to intercept,
        // so the strip keeps the horizontal scroll gesture; the request is released on every up.
        rootLayout.setOnTouchListener(new MyLinearLayout.OnTouchListener() {
            @Override
            public void onDown(MotionEvent e) {
                RectF rectF = new RectF(recyclerView.getLeft(), recyclerView.getTop(), recyclerView.getRight(), recyclerView.getBottom());
                if (rectF.contains(e.getX(), e.getY())) {
                    rootLayout.getParent().requestDisallowInterceptTouchEvent(true);
                }
            }

            @Override
            public void onUp(MotionEvent e) {
                rootLayout.getParent().requestDisallowInterceptTouchEvent(false);
            }
        });

    }

    // Entry points of the merged dispatcher classes; each forwards to this fragment's own handler.
    static void dispatchCancelStrokeClick(TextStrokeFragment fragment, View view) {
        fragment.onCancelStrokeClick(view);
    }

    static void dispatchStrokeOpacityReduceClick(TextStrokeFragment fragment, View view) {
        fragment.onStrokeOpacityReduceClick(view);
    }

    static void dispatchStrokeOpacityIncreaseClick(TextStrokeFragment fragment, View view) {
        fragment.onStrokeOpacityIncreaseClick(view);
    }

    static void dispatchStrokeWidthReduceClick(TextStrokeFragment fragment, View view) {
        fragment.onStrokeWidthReduceClick(view);
    }

    static void dispatchStrokeWidthIncreaseClick(TextStrokeFragment fragment, View view) {
        fragment.onStrokeWidthIncreaseClick(view);
    }
}
