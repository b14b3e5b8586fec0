/*
 * Edits the shadow of the current text material with a cancel button, a minus/plus pair for the
 * blur radius, X and Y offset seek bars and a horizontal color list. The offset and cancel
 * handlers write into getTextMaterial(), call updateTextShadow to resync every widget from the
 * material, request a render through the project, notify changeListener and save a key frame.
 * Radius changes go through btnSetClick and the overridden updateBtn. The shadow counts as on
 * whenever shadowAlign is not NONE: openTextShadow switches it on, and closeTextShadow restores
 * the defaults with NONE. Every handler returns early while there is no text material.
 */
package mobi.alriro.systextlib.fragment;

import android.graphics.Color;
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
import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.systextlib.R;
import mobi.alriro.systextlib.RecordTextView;
import mobi.alriro.systextlib.TextColorItemDecoration;
import mobi.alriro.systextlib.TextSeekBar;
import mobi.alriro.systextlib.adapter.TextColorSelectorAdapter;
import mobi.alriro.systextlib.src.TextColorManager;
import mobi.alriro.systextlib.src.TextColorRes;
import mobi.alriro.systextlib.view.ColorChangeSelectorViewNew;
import mobi.alriro.systextlib.view.ColorPickerPanelView;
import mobi.alriro.systextlib.view.CustomerBtn;
import mobi.alriro.systextlib.view.MyLinearLayout;

public class TextShadowFragment extends BaseFragment {

    FrameLayout cancelBtn;
    TextColorSelectorAdapter adapter;
    private TextSeekBar xSeekBar;
    private TextSeekBar ySeekBar;
    private CustomerBtn vagueReduce;
    private CustomerBtn vagueIncrease;
    private TextView vagueTV;

    /**
     * Blur radius bounds and step in material units. mapValue shows this 1..50 range as 0..100 in
     * vagueTV.
     */
    private final int TEXT_MAX_SIZE_VAGUE = 50;
    private final int TEXT_MIN_SIZE_VAGUE = 1;
    private final int TEXT_STEP_SIZE_VAGUE = 1;

    private MyLinearLayout rootLayout;
    private RecyclerView recyclerView;

    ColorPickerPanelView colorPickerPanelView;
    ColorChangeSelectorViewNew selectorView;

    /**
     * True while the seek bars show the zeroed state of a disabled shadow, false once they mirror
     * dxShadow and dyShadow. updateXYSeekBar keeps it in step.
     */
    private boolean isIniXYSeekBar = true;
    /**
     * Kept as fields so resetUI and updateXYSeekBar can detach and reattach the same listeners
     * around programmatic progress changes.
     */
    private TextSeekBar.OnSeekChangeListener xSeekListener;
    private TextSeekBar.OnSeekChangeListener ySeekListener;

    @Override
    public void resetUI() {
        super.resetUI();
        if (vagueTV != null) {
            // Shows the default radius mapped to 0..100, as updateTxtStatus does.
            vagueTV.setText(String.valueOf(mapValue(TEXT_MIN_SIZE_VAGUE, TEXT_MAX_SIZE_VAGUE, 0, 100, (int) defaultTextMaterial.radiusShadow)));
        }
        if (xSeekBar != null) {
            // The listener is removed while the bar is zeroed, so the reset cannot reach
            // applyXOffset and alter the material.
            xSeekBar.setSeekChangeListener(null);
            xSeekBar.setProgress(0);
            xSeekBar.setSeekChangeListener(xSeekListener);
        }
        if (ySeekBar != null) {
            ySeekBar.setSeekChangeListener(null);
            ySeekBar.setProgress(0);
            ySeekBar.setSeekChangeListener(ySeekListener);
        }
    }

    /**
     * Receives the X bar's progress. It switches the shadow on, sets shadowAlign to RIGHT and
     * stores the progress truncated to int as dxShadow; for example 12.7 becomes 12.
     */
    private void applyXOffset(float progress) {
        if(getTextMaterial() == null) return;

        boolean move = false;
        // A short vibration fires only when the reported progress is exactly 0.
        if (progress == 0) {
            move = true;
        }
        if (move) {
            vibrator.vibrate(30);
        }
        openTextShadow();
        // openTextShadow has just set CENTER, so this assignment replaces it. updateText follows
        // each field change.
        getTextMaterial().shadowAlign = TextDrawer.SHADOWALIGN.RIGHT;
        getTextMaterial().updateText();
        getTextMaterial().dxShadow = (int) progress;
        getTextMaterial().updateText();
        updateTextShadow();
        getProjectX().notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
        if (changeListener != null) {
            changeListener.change();
        }
        updateKeyFrame();
    }

    /**
     * Same flow as applyXOffset for the vertical axis, using shadowAlign TOP and dyShadow.
     */
    private void applyYOffset(float progress) {
        if(getTextMaterial() == null) return;

        boolean move = false;
        if (progress == 0) {
            move = true;
        }
        if (move) {
            vibrator.vibrate(30);
        }
        openTextShadow();
        getTextMaterial().shadowAlign = TextDrawer.SHADOWALIGN.TOP;
        getTextMaterial().updateText();
        getTextMaterial().dyShadow = (int) progress;
        getTextMaterial().updateText();
        updateTextShadow();
        getProjectX().notifyProjectEvent(ProjectEvent.REQUEST_RENDER);

        if (changeListener != null) {
            changeListener.change();
        }
        updateKeyFrame();
    }

    /**
     * Turns the shadow off, resyncs the widgets, renders and saves a key frame. Selecting -1 in
     * the adapter leaves no swatch highlighted.
     */
    private void handleCancelClick(View view){
        if(getTextMaterial() == null) return;

        closeTextShadow();
        updateTextShadow();
        getProjectX().notifyProjectEvent(ProjectEvent.REQUEST_RENDER);

        if(changeListener!=null)
            changeListener.change();
        //保存关键帧
        updateKeyFrame();

        cancelBtn.setSelected(true);
        if(adapter != null) {
            adapter.setSelectPos(-1);
        }
    }

    private void handleVagueReduceClick(View view){
        if(getTextMaterial() == null) return;

        // At the lower bound nothing happens. Otherwise the radius drops by one step, clamped at
        // 1; for example 2 becomes 1, after which this button does nothing.
        if (getTextMaterial().radiusShadow <= TEXT_MIN_SIZE_VAGUE) {
            return;
        }
        int shadowSize = (int) Math.max(getTextMaterial().radiusShadow - TEXT_STEP_SIZE_VAGUE, TEXT_MIN_SIZE_VAGUE);
        btnSetClick(vagueReduce.getId(), vagueTV, shadowSize);
    }

    private void handleVagueIncreaseClick(View view){
        if(getTextMaterial() == null) return;

        // Mirror of the reduce handler: for example 49 becomes 50, after which further clicks
        // return here.
        if (getTextMaterial().radiusShadow >= TEXT_MAX_SIZE_VAGUE) {
            return;
        }
        int shadowSize = (int) Math.min(getTextMaterial().radiusShadow + TEXT_STEP_SIZE_VAGUE, TEXT_MAX_SIZE_VAGUE);
        btnSetClick(vagueIncrease.getId(), vagueTV, shadowSize);
    }

    /**
     * Static forwarder, used by the runnable that updateColorBar posts.
     */
    private static void scrollColorBar(TextShadowFragment frag, int pos) {
        frag.scrollColorBarTo(pos);
    }

    private void scrollColorBarTo(int pos) {
        // Scrolls to one position past the selected index, so a selection of 4 smooth-scrolls the
        // list to item 5.
        recyclerView.smoothScrollToPosition(pos + 1);
    }

    public static TextShadowFragment newInstance() {
        return new TextShadowFragment();
    }

    /**
     * Fills the list from the manager's key-0 color list; updateColorBar may later swap in the
     * list under another key. It needs recyclerView, so it must run after initialize.
     */
    private void initColorList() {
        List<TextColorRes> colorList = TextColorManager.getInstance().getMap().get(0);
        adapter = new TextColorSelectorAdapter(activity, colorList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        TextColorItemDecoration dividerItemDecoration = new TextColorItemDecoration(0, 15, 10, 10, getContext());
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(adapter);
        adapter.setColorSelectorListener(new TextShadowColorListener(this));
    }

    final void openTextShadow() {
        if(getTextMaterial() == null) return;

        getTextMaterial().shadowAlign = TextDrawer.SHADOWALIGN.CENTER;
        getTextMaterial().updateText();
    }

    /**
     * All views are bound before the material check, so they exist even without a material. The
     * radius text is filled only when a material is present.
     */
    private void initialize(View view) {
        if(view == null) return;

        rootLayout = view.findViewById(R.id.root_layout);
        recyclerView = view.findViewById(R.id.recycler_view);

        vagueReduce = view.findViewById(R.id.vague_reduce);
        vagueIncrease = view.findViewById(R.id.vague_increase);
        vagueTV = view.findViewById(R.id.vague_tv);

        xSeekBar = view.findViewById(R.id.x_seek_bar);
        ySeekBar = view.findViewById(R.id.y_seek_bar);
        cancelBtn = view.findViewById(R.id.cancel_button);

        if(getTextMaterial() == null) return;

        int shadowRadius = mapValue(TEXT_MIN_SIZE_VAGUE, TEXT_MAX_SIZE_VAGUE, 0, 100, (int) getTextMaterial().radiusShadow);
        vagueTV.setText(String.valueOf(shadowRadius));
    }

    // 将 nowProgress 从 [value1, value2] 线性映射到 [minP, maxP]
    private int mapValue(int value1, int value2, int minP, int maxP, int nowProgress) {
        // Example: radius 25 gives (25-1)/49*100 = 48.97, truncated to 48, while 1 gives 0 and 50
        // gives 100. value1 and value2 must differ.
        return (int) ((double) (nowProgress - value1) / (value2 - value1) * (maxP - minP) + minP);
    }

    private void setListener() {
        xSeekListener = this::applyXOffset;
        ySeekListener = this::applyYOffset;
        xSeekBar.setSeekChangeListener(xSeekListener);
        ySeekBar.setSeekChangeListener(ySeekListener);

        cancelBtn.setOnClickListener(this::handleCancelClick);
        vagueReduce.setOnClickListener(this::handleVagueReduceClick);
        vagueIncrease.setOnClickListener(this::handleVagueIncreaseClick);

        // 触摸颜色列表时，父布局不拦截触摸事件
        rootLayout.setOnTouchListener(new MyLinearLayout.OnTouchListener() {
            @Override
            public void onDown(MotionEvent ev) {
                // The list's bounds are compared with the event's coordinates, so only presses
                // that land on the color list stop the outer container from intercepting.
                RectF rectF = new RectF(recyclerView.getLeft(), recyclerView.getTop(), recyclerView.getRight(), recyclerView.getBottom());
                if(rectF.contains(ev.getX(), ev.getY())){
                    rootLayout.getParent().requestDisallowInterceptTouchEvent(true);
                }
            }

            @Override
            public void onUp(MotionEvent ev) {
                // Every release hands interception back to the parent, whether or not onDown had
                // disabled it.
                rootLayout.getParent().requestDisallowInterceptTouchEvent(false);
            }
        });
    }

    @Override
    public void updateBtn(int btnId, float progress) {
        // Both radius buttons store the same value. Any other id leaves the radius unchanged, but
        // the shadow is still switched on and the widgets are refreshed.
        if(getTextMaterial() == null) return;

        openTextShadow();
        if (btnId == vagueReduce.getId()) {
            getTextMaterial().setRadiusShadow(progress);
        } else if (btnId == vagueIncrease.getId()) {
            getTextMaterial().setRadiusShadow(progress);
        }
        updateTextShadow();
    }

    private void updateBtnStatus() {
        if(getTextMaterial() == null) return;

        // Cancel shows as selected exactly when the shadow is off. Each radius button switches to
        // its b icon at the bound where it can no longer change the value.
        if (getTextMaterial().shadowAlign != TextDrawer.SHADOWALIGN.NONE) {
            cancelBtn.setSelected(false);
        } else {
            cancelBtn.setSelected(true);
        }

        if (getTextMaterial().radiusShadow <= TEXT_MIN_SIZE_VAGUE) {
            changeBtn(vagueReduce, R.mipmap.ic_text_del_b);
        } else {
            changeBtn(vagueReduce, R.mipmap.ic_text_del_a);
        }
        if (getTextMaterial().radiusShadow >= TEXT_MAX_SIZE_VAGUE) {
            changeBtn(vagueIncrease, R.mipmap.ic_text_add_b);
        } else {
            changeBtn(vagueIncrease, R.mipmap.ic_text_add_a);
        }
    }

    /**
     * Refreshes the color list, the radius text, the button states and then the seek bars. Each
     * step reads the material on its own and returns if it is null.
     */
    final void updateTextShadow() {
        updateColorBar();
        updateTxtStatus();
        updateBtnStatus();
        updateXYSeekBar();
    }

    private void updateTxtStatus() {
        if(getTextMaterial() == null) return;

        int shadowRadiusProgress = mapValue(TEXT_MIN_SIZE_VAGUE, TEXT_MAX_SIZE_VAGUE, 0, 100, (int) getTextMaterial().radiusShadow);
        vagueTV.setText(String.valueOf(shadowRadiusProgress));
    }

    public void updateColorBar() {
        if(getTextMaterial() == null) return;

        // Only an enabled shadow moves the selection. When the shadow is off, the list keeps
        // whatever selection it had.
        if (getTextMaterial().shadowAlign != TextDrawer.SHADOWALIGN.NONE) {
            Map<Integer, Integer> map = initColors();
            TextColorManager textColorManager = TextColorManager.getInstance();

            // initColors always returns a single entry, so the first key is the only key: the list
            // holding the matching color, or 0 when none matched.
            int key = 0;
            for (Integer k : map.keySet()) {
                key = k;
                break;
            }

            Integer integer = map.get(key);
            int value = integer != null ? integer : -1;
            // -1 means no swatch matched shadowColor, so the first swatch, index 0, is selected
            // instead.
            if (value == -1) {
                value = 0;
            }
            adapter.setDataList(textColorManager.getMap().get(key));
            adapter.setSelectPos(value);

            if (recyclerView != null) {
                int finalValue = value;
                recyclerView.post(() -> scrollColorBar(TextShadowFragment.this, finalValue));
            }
        }
    }

    public void updateXYSeekBar() {
        if(getTextMaterial() == null) return;

        // Listeners are detached while progress is set from the material, so showing dxShadow and
        // dyShadow cannot call applyXOffset or applyYOffset back into the material.
        xSeekBar.setSeekChangeListener(null);
        ySeekBar.setSeekChangeListener(null);

        if (getTextMaterial().shadowAlign != TextDrawer.SHADOWALIGN.NONE) {
            isIniXYSeekBar = false;

            int xOffset = getTextMaterial().dxShadow;
            int yOffset = getTextMaterial().dyShadow;

            xSeekBar.setProgress(xOffset);
            ySeekBar.setProgress(yOffset);
        } else {
            isIniXYSeekBar = true;

            xSeekBar.setProgress(0);
            ySeekBar.setProgress(0);
        }

        xSeekBar.setSeekChangeListener(xSeekListener);
        ySeekBar.setSeekChangeListener(ySeekListener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initialize must run first, because initColorList and setListener use the views it binds.
        // The full refresh is posted, so it runs only after this method has returned the view.
        View view = inflater.inflate(R.layout.fragment_text_shadow, container, false);
        initialize(view);
        initColorList();
        setListener();

        view.post(this::updateTextShadow);

        return view;
    }

    /**
     * 取消阴影：恢复默认的阴影参数
     */
    private void closeTextShadow() {
        if(getTextMaterial() == null) return;

        // Nothing changes when the shadow is already off. Otherwise offsets, radius and color come
        // from defaultTextMaterial, and shadowAlign becomes NONE before updateEnabled is restored.
        if (getTextMaterial().shadowAlign != TextDrawer.SHADOWALIGN.NONE) {
            getTextMaterial().updateEnabled = false;
            getTextMaterial().dxShadow = defaultTextMaterial.dxShadow;
            getTextMaterial().updateText();
            getTextMaterial().dyShadow = defaultTextMaterial.dyShadow;
            getTextMaterial().updateText();
            getTextMaterial().setRadiusShadow(defaultTextMaterial.radiusShadow);
            getTextMaterial().setShadowColor(defaultTextMaterial.shadowColor);
            getTextMaterial().shadowAlign = TextDrawer.SHADOWALIGN.NONE;
            getTextMaterial().updateText();
            getTextMaterial().updateEnabled = true;
            getTextMaterial().updateText();
        }
    }

    /**
     * Searches every color list in the manager for the current shadowColor and returns a one-entry
     * map of list key to index for the first match, in the map's iteration order. With no
     * material, no match, or the shadow off, it returns {0: -1}; when the shadow is off the inner
     * loop breaks at once for each list.
     */
    final Map<Integer, Integer> initColors() {
        Map<Integer, Integer> map = new HashMap<>();
        TextColorManager textColorManager = TextColorManager.getInstance();
        if(getTextMaterial() == null){
            map.put(0 , -1);
            return map;
        }

        Set<Map.Entry<Integer, List<TextColorRes>>> entrySet = textColorManager.getMap().entrySet();
        for (Map.Entry<Integer, List<TextColorRes>> entry : entrySet) {
            Integer key = entry.getKey();
            List<TextColorRes> textColorResList = entry.getValue();
            for (int i = 0; i < textColorResList.size(); i++) {
                TextColorRes item = textColorResList.get(i);
                if(getTextMaterial().shadowAlign == TextDrawer.SHADOWALIGN.NONE)
                    break;
                if (item.getColor() == getTextMaterial().shadowColor) {
                    map.put(key, i);
                    return map;
                }
            }
        }
        map.put(0 , -1);
        return map;
    }

    public boolean onBackPressed() {
        // Returns true only when a color panel was removed. The picker panel takes precedence over
        // the selector view, then the color frame is hidden and the bar shown again. It returns
        // false when there is no current text view, no frame, no bar view or no panel.
        if(RecordTextView.geNowTextView() == null) return false;

        FrameLayout frameLayout = RecordTextView.geNowTextView().getColorSelect();
        if (activity != null && frameLayout != null) {
            View view = activity.findViewById(R.id.bar);
            if (view != null) {
                if (colorPickerPanelView != null) {
                    frameLayout.removeView(colorPickerPanelView);
                    colorPickerPanelView = null;
                } else if(selectorView != null){
                    frameLayout.removeView(selectorView);
                    selectorView = null;
                }else {
                    return false;
                }
                frameLayout.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
                return true;
            }
        }
        return false;
    }

    @Override
    public View getTab() {
        return null;
    }

    // Entry points of the merged dispatcher classes; each forwards to this fragment's own handler.
    static void dispatchCancelClick(TextShadowFragment fragment, View view) {
        fragment.handleCancelClick(view);
    }

    static void dispatchVagueReduceClick(TextShadowFragment fragment, View view) {
        fragment.handleVagueReduceClick(view);
    }

    static void dispatchVagueIncreaseClick(TextShadowFragment fragment, View view) {
        fragment.handleVagueIncreaseClick(view);
    }

    static void dispatchXOffset(TextShadowFragment fragment, float progress) {
        fragment.applyXOffset(progress);
    }

    static void dispatchYOffset(TextShadowFragment fragment, float progress) {
        fragment.applyYOffset(progress);
    }
}
