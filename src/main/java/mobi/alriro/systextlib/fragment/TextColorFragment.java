/*
 * Drives a text-styling panel that edits the current TextMaterial's colour, font size and opacity.
 * onCreateView inflates the layout, initialize binds the views and builds the horizontal colour
 * list, and setListener wires the four step buttons. Each step handler computes the next value,
 * shows it in a label and passes the button id and value to btnSetClick, while updateBtn applies a
 * value to the material keyed by those same ids. updateBtn ends with updateTextColor, which
 * re-reads the material to set the colour selection, the two number labels and the button icons.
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
import java.util.List;
import java.util.Map;
import java.util.Set;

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

public class TextColorFragment extends BaseFragment {

    //1.布局
    private MyLinearLayout rootLayout;
    private RecyclerView recyclerView;

    /**
     * Step buttons; updateBtn tells them apart by view id, so each needs a distinct id in the
     * layout or the first matching branch wins.
     */
    private CustomerBtn fontSizeReduce, fontSizeIncrease, textOpacityReduce, textOpacityIncrease;
    /**
     * fontSizeTV shows textSize divided by TEXT_STEP_SIZE (a size of 40 reads 8); opacityTV shows
     * textAlpha as a percentage of 255 (128 reads 50).
     */
    private TextView fontSizeTV, opacityTV;

    /**
     * Upper bound for size steps: increasing is refused once textSize reaches it, and
     * updateBtnStatus switches the increase icon at it.
     */
    private final int TEXT_MAX_SIZE = 500;
    /**
     * Amount one size click adds or removes, and also the divisor for the displayed size.
     */
    private final int TEXT_STEP_SIZE = 5;

    /**
     * Overlays that onBackPressed removes from the current text view's colour frame; the picker
     * panel is checked first.
     */
    ColorPickerPanelView colorPickerPanelView;
    ColorChangeSelectorViewNew selectorView;

    //其他
    TextColorSelectorAdapter adapter;


    /**
     * ui初始化
     */
    private void initialize(View view) {

        if (view == null) {
            return;
        }

        rootLayout = (MyLinearLayout) view.findViewById(R.id.root_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        fontSizeReduce = (CustomerBtn) view.findViewById(R.id.font_size_reduce);
        fontSizeIncrease = (CustomerBtn) view.findViewById(R.id.font_size_increase);
        textOpacityReduce = (CustomerBtn) view.findViewById(R.id.opacity_reduce);
        textOpacityIncrease = (CustomerBtn) view.findViewById(R.id.opacity_increase);

        fontSizeTV = (TextView) view.findViewById(R.id.font_size_tv);
        opacityTV = (TextView) view.findViewById(R.id.opacity_tv);

        // Must run before updateTextColor below, because updateColorBar dereferences the adapter
        // created here.
        initColorList();

        // With no material the list keeps its default selection and the labels and icons stay as
        // laid out.
        if (getTextMaterial() == null) {
            return;
        }

        // changeListener comes from the base class and is notified here only when a material
        // exists.
        if (changeListener != null) {
            changeListener.change();
        }

        updateTextColor();

    }


    /**
     * 初始化颜色列表
     */
    private void initColorList() {

        TextColorManager textColorManager = TextColorManager.getInstance();
        // Starts on colour group 0; updateColorBar later swaps in the group that holds the
        // material's colour.
        adapter = new TextColorSelectorAdapter(activity, textColorManager.getMap().get(0));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        TextColorItemDecoration decoration = new TextColorItemDecoration(15, 10, getContext());
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);

        // Picks in the list are reported through TextColorPickListener, which is given this
        // fragment.
        adapter.setColorSelectorListener(new TextColorPickListener(this));

        // Without a material, item 1 is marked as the default selection.
        if (getTextMaterial() == null) {
            adapter.setSelectPos(1);
        }

    }



    /**
     * Finds the material's textColor among TextColorManager's groups and returns a one-entry map
     * from group key to item index, e.g. {2: 4} when the fifth colour of group 2 matches. The
     * first match in the entry set's iteration order wins; with no material or no match it returns
     * {0: -1}, which updateColorBar treats as group 0, item 0.
     */
    final Map<Integer, Integer> initColors() {
        Map<Integer, Integer> map = new HashMap<>();

        TextColorManager textColorManager = TextColorManager.getInstance();
        TextMaterial textMaterial = getTextMaterial();

        if (textMaterial == null) {

            map.put(0, -1);
            return map;
        }

        Set<Map.Entry<Integer, List<TextColorRes>>> entrys = textColorManager.getMap().entrySet();
        for (Map.Entry<Integer, List<TextColorRes>> entry : entrys) {

            int pos = entry.getKey();
            List<TextColorRes> textColorRes = entry.getValue();
            for (int i = 0; i < textColorRes.size(); i++) {
                TextColorRes colorRes = textColorRes.get(i);
                if (colorRes.getColor() == getTextMaterial().textColor) {
                    map.put(pos, i);
                    return map;
                }
            }
        }

        map.put(0, -1);
        return map;
    }


    /**
     * Lowers the size by one step, never below zero: textSize 42.7 truncates to 42 and becomes 37,
     * shown as 7. A size already at or below zero is ignored, so neither label nor material
     * changes.
     */
    private void handleFontSizeReduceClick(View view) {
        if (getTextMaterial() == null) {
            return;
        }
        if(getTextMaterial().textSize <= 0){
            return;
        }
        int size = Math.max((int) getTextMaterial().textSize - TEXT_STEP_SIZE, 0);
        if (fontSizeTV != null)
            fontSizeTV.setText(String.valueOf(size / TEXT_STEP_SIZE));
        btnSetClick(fontSizeReduce.getId(), size);
    }

    /**
     * Raises the size by one step from its truncated value, e.g. 40 becomes 45, shown as 9; clicks
     * are ignored once textSize is at or above TEXT_MAX_SIZE.
     */
    private void handleFontSizeIncreaseClick(View view) {
        if (getTextMaterial() == null) {
            return;
        }
        if(getTextMaterial().textSize >= TEXT_MAX_SIZE){
            return;
        }
        int size = (int) getTextMaterial().textSize + TEXT_STEP_SIZE;
        if (fontSizeTV != null)
            fontSizeTV.setText(String.valueOf(size / TEXT_STEP_SIZE));
        btnSetClick(fontSizeIncrease.getId(), size);
    }


    /**
     * Lowers textAlpha by 10 within 0..255, e.g. 128 becomes 118, shown as 46 percent; at 0 the
     * click does nothing.
     */
    private void handleOpacityReduceClick(View view) {
        if (getTextMaterial() == null) {
            return;
        }
        if(getTextMaterial().textAlpha <= 0){
            return;
        }

        int opacity = getTextMaterial().textAlpha <= 0 ? 0 : Math.max(getTextMaterial().textAlpha - 10, 0);
        if (opacityTV != null)
            opacityTV.setText(String.valueOf((int) (opacity / 255f * 100)));
        btnSetClick(textOpacityReduce.getId(), opacity);
    }

    /**
     * Raises textAlpha by 10 capped at 255, e.g. 250 becomes 255, shown as 100 percent; at 255 the
     * click does nothing.
     */
    private void handleOpacityIncreaseClick(View view) {
        if (getTextMaterial() == null) {
            return;
        }
        if(getTextMaterial().textAlpha >= 255f){
            return;
        }
        int opacity = getTextMaterial().textAlpha >= 255 ? 255 : Math.min(getTextMaterial().textAlpha + 10, 255);
        if (opacityTV != null)
            opacityTV.setText(String.valueOf((int) (opacity / 255f * 100)));
        btnSetClick(textOpacityIncrease.getId(), opacity);
    }

    /**
     * Scrolls one item past the given index, so an index of 3 scrolls to position 4.
     */
    private void handleColorBarScroll(int pos) {

        recyclerView.smoothScrollToPosition(pos + 1);
    }


    public static TextColorFragment newInstance() {
        TextColorFragment fragment = new TextColorFragment();
        return fragment;
    }

    /**
     * Dereferences the views bound by initialize, which onCreateView calls first.
     */
    private void setListener() {

        //文字大小减小
        fontSizeReduce.setOnClickListener(v -> handleFontSizeReduceClick(v));

        //文字大小增大
        fontSizeIncrease.setOnClickListener(v -> handleFontSizeIncreaseClick(v));

        //透明度减小按钮
        textOpacityReduce.setOnClickListener(v -> handleOpacityReduceClick(v));

        //透明度增大按钮
        textOpacityIncrease.setOnClickListener(v -> handleOpacityIncreaseClick(v));


        // While a press starts inside the colour list, rootLayout's parent is asked not to
        // intercept, so horizontal drags reach the list instead of being claimed by the parent.
        MyLinearLayout.OnTouchListener onTouchListener = new MyLinearLayout.OnTouchListener() {
            @Override
            public void onDown(MotionEvent event) {
                // The list's bounds are relative to its own parent, and the event point is tested
                // against them directly.
                RectF rectF = new RectF(recyclerView.getLeft(), recyclerView.getTop(), recyclerView.getRight(), recyclerView.getBottom());
                if (rectF.contains(event.getX(), event.getY())) {
                    rootLayout.getParent().requestDisallowInterceptTouchEvent(true);

                }
            }

            @Override
            public void onUp(MotionEvent event) {
                // Released on every up, whether or not the press began inside the list.
                rootLayout.getParent().requestDisallowInterceptTouchEvent(false);

            }
        };
        rootLayout.setOnTouchListener(onTouchListener);

    }

    /**
     * Shows the _b icon on a button once its value sits at a limit (opacity 0 or 255, size 0 or
     * TEXT_MAX_SIZE) and the _a icon otherwise, matching the limits the click handlers use.
     */
    private void updateBtnStatus() {
        if (getTextMaterial() == null) {
            return;
        }
        int opacity = getTextMaterial().textAlpha;
        if (opacity <= 0) {
            changeBtn(textOpacityReduce, R.mipmap.ic_text_del_b);
        } else {
            changeBtn(textOpacityReduce, R.mipmap.ic_text_del_a);
        }
        if (opacity >= 255f) {
            changeBtn(textOpacityIncrease, R.mipmap.ic_text_add_b);
        } else {
            changeBtn(textOpacityIncrease, R.mipmap.ic_text_add_a);
        }
        float fontSize = getTextMaterial().textSize;
        if (fontSize <= 0) {
            changeBtn(fontSizeReduce, R.mipmap.ic_text_del_b);
        } else {
            changeBtn(fontSizeReduce, R.mipmap.ic_text_del_a);
        }
        if (fontSize >= TEXT_MAX_SIZE) {
            changeBtn(fontSizeIncrease, R.mipmap.ic_text_add_b);
        } else {
            changeBtn(fontSizeIncrease, R.mipmap.ic_text_add_a);
        }

    }

    /**
     * Re-syncs colour list, labels and icons from the material in that order; initialize and
     * updateBtn call it after setup or a change.
     */
    final void updateTextColor() {
        updateColorBar();
        updateTxtStatus();
        updateBtnStatus();
    }

    private void updateTxtStatus() {
        if (getTextMaterial() == null) {
            return;
        }
        // The cast applies to textSize before the integer division, so 42.7 becomes 42 and reads
        // 8.
        fontSizeTV.setText(String.valueOf((int) getTextMaterial().textSize / TEXT_STEP_SIZE));
        opacityTV.setText(String.valueOf((int) (getTextMaterial().textAlpha / 255f * 100)));
    }

    @Override
    public void invalidate() {

    }



    /**
     * Closes whichever colour overlay is open in the current text view's colour frame, preferring
     * the picker panel, then hides the frame and shows the bar view again. Returns true only when
     * an overlay was removed, and false when there is no current text view, activity, frame, bar
     * or open overlay.
     */
    public boolean onBackPressed() {

        if (RecordTextView.geNowTextView() == null) {
            return false;
        }

        FrameLayout colorSelect = RecordTextView.geNowTextView().getColorSelect();
        if (activity == null || colorSelect == null) {
            return false;
        }


        View lay = activity.findViewById(R.id.bar);
        if (lay == null) {
            return false;
        }

        if (colorPickerPanelView != null) {
            colorSelect.removeView(colorPickerPanelView);
            colorPickerPanelView = null;
        } else {
            if (selectorView == null) {
                return false;
            }
            colorSelect.removeView(selectorView);
            selectorView = null;
        }
        // Reached only after an overlay was removed; every early return leaves the frame and bar
        // visibility untouched.
        colorSelect.setVisibility(View.GONE);
        lay.setVisibility(View.VISIBLE);
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, since the fragment manager attaches the
        // returned view.
        View view = inflater.inflate(R.layout.fragment_text_color, container, false);

        initialize(view);
        setListener();
        return view;
    }

    @Override
    public View getTab() {
        return null;
    }

    /**
     * After the base reset, the labels show defaultTextMaterial's values rather than the current
     * material's; icons and colour selection are left as they are.
     */
    @Override
    public void resetUI() {
        super.resetUI();
        if (fontSizeTV != null) {
            // The size is shown divided by TEXT_STEP_SIZE, as updateTxtStatus does.
            fontSizeTV.setText(String.valueOf((int) defaultTextMaterial.textSize / TEXT_STEP_SIZE));
        }

        if (opacityTV != null) {
            opacityTV.setText(String.valueOf((int) (defaultTextMaterial.textAlpha / 255f * 100)));
        }

    }

    /**
     * Applies a value from the step handlers to the field matching the button id: opacity ids set
     * textAlpha and call updateText, size ids set textSize, turn autoAdjustText off and call
     * invalidateText. An unknown id changes nothing, but the panel is still refreshed.
     */
    @Override
    public void updateBtn(int id, float value) {
        if (getTextMaterial() == null) {
            return;
        }
        if (id == textOpacityReduce.getId()) {
            getTextMaterial().textAlpha = (int) value;
            getTextMaterial().updateText();
        } else if (id == textOpacityIncrease.getId()) {
            getTextMaterial().textAlpha = (int) value;
            getTextMaterial().updateText();
        } else if (id == fontSizeIncrease.getId()) {
            getTextMaterial().textSize = value;
            getTextMaterial().autoAdjustText = false;
            getTextMaterial().invalidateText();
        } else if (id == fontSizeReduce.getId()) {
            getTextMaterial().textSize = (int) value;
            getTextMaterial().autoAdjustText = false;
            getTextMaterial().invalidateText();
        }

        updateTextColor();
    }


    /**
     * Shows the colour group holding the material's colour and selects its item; when no colour
     * matches, group 0 with item 0 is shown.
     */
    public void updateColorBar() {

        if (getTextMaterial() == null) return;

        int scrollBar = 0;
        Map<Integer, Integer> map = initColors();
        TextColorManager textColorManager = TextColorManager.getInstance();
        Set<Integer> keys = map.keySet();

        int key = 0;

        // initColors returns a single entry, so its first key is the group to display.
        for (int k : keys) {
            key = k;
            break;
        }

        int pos = map.get(key) == null ? -1 : map.get(key);
        if (pos == -1) {
            pos = 0;
        }

        scrollBar = pos;
        adapter.setDataList(textColorManager.getMap().get(key));
        adapter.setSelectPos(pos);

        if (recyclerView == null) return;

        int finalScrollBar = scrollBar;
        // Posting defers the scroll until the view has handled pending work such as laying out the
        // new data; the copy exists because the lambda can capture only an effectively final
        // local.
        recyclerView.post(() -> handleColorBarScroll(finalScrollBar));

    }

    // Entry points of the merged dispatcher classes; each forwards to this fragment's own handler.
    static void onFontSizeReduceClick(TextColorFragment fragment, View view) {
        fragment.handleFontSizeReduceClick(view);
    }

    static void onFontSizeIncreaseClick(TextColorFragment fragment, View view) {
        fragment.handleFontSizeIncreaseClick(view);
    }

    static void onOpacityReduceClick(TextColorFragment fragment, View view) {
        fragment.handleOpacityReduceClick(view);
    }

    /**
     * Like the three above it only delegates, so the null and limit checks live in the handler.
     */
    static void onOpacityIncreaseClick(TextColorFragment fragment, View view) {
        fragment.handleOpacityIncreaseClick(view);
    }
}
