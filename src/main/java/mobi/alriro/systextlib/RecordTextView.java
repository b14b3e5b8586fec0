/*
 * Hosts a secondary text-editing panel: an input bar above a tabbed pager of tool pages (an empty
 * keyboard page, colour, font, spacing, animation and curve) that edit the text material currently
 * selected through RecordTextViewListener. After the first global layout it either adds a new
 * material holding the hint string or takes a snapshot of the selected one for revision.
 * SoftKeyboardProvider height changes become MyHandler messages that move the bar, switch pages
 * and call changeTextEditHeight. That method slides the play view so the edited text stays between
 * the status bar and the bar, and queues itself while a height animation runs. editFinish compares
 * mementos to delete an untouched new material or to report a change, and release undoes the
 * translation and unhooks listeners.
 */
package mobi.alriro.systextlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import animtext.drawer.CurvedTextDrawer;
import animtext.drawer.TextAnimLayer;
import animtext.drawer.TextLayer;

import app.material.TextPart;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialWrapper;
import biz.renvania.ffplayerlibx.mementos.materials.TextMaterialMeo;
import biz.renvania.ffplayerlibx.view.MaterialPlayView;
import biz.renvania.ffplayerlibx.view.MaterialTouchView;
import biz.renvania.ffplayerlibx.view.panel.TransformPanel;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import mobi.alriro.animtext.resources.AnimTextRes;
import mobi.alriro.systextlib.fragment.BaseFragment;
import mobi.alriro.systextlib.fragment.NullFragment;
import mobi.alriro.systextlib.fragment.TextAnimEditFragment;
import mobi.alriro.systextlib.fragment.TextColorEditFragment;
import mobi.alriro.systextlib.fragment.TextCurveEditFragment;
import mobi.alriro.systextlib.fragment.TextFontEditFragment;
import mobi.alriro.systextlib.fragment.TextSpacingEditFragment;
import mobi.alriro.systextlib.view.CustomerBar;

import shape.ScreenShape;

/**
 * 二级编辑条
 */
public class RecordTextView extends FrameLayout {
    private final FragmentActivity mActivity;
    /**
     * Recalculations deferred while the listener reports a height animation; each
     * animVideoPlayTransY completion callback polls one entry.
     */
    private final Queue<Runnable> waitQueue;
    /**
     * Reports the first global layout and keyboard height changes; created in iniView and
     * dismissed in release.
     */
    private SoftKeyboardProvider provider;

    public interface RecordTextViewListener {
        void refreshTrackView();

        void unSelectMaterial();

        void callSelectMaterial(Material material);

        Material getNowSelectedMaterial();

        int getAnimVideoPlayTransY();//获取视频的Y轴平移量

        int getStatusBarHeight();

        boolean isHeightAnimPlaying();

        View getPlayView();

        MaterialTouchView getTouchView();

        MaterialPlayView getMaterialPlayView();

        TransformPanel getNowTransformPanel();

        void animVideoPlayTransY(int animVideoPlayTransY, Runnable runnable);

        void closeTextPanelPreview();

        void enableTextPanelPreview();

        FrameLayout getColorSelectPopLayout();
    }

    public interface BackListener {
        void onCallBack();
    }

    //缓存的文字渲染器，切换时复用
    private TextAnimLayer tempAnimText;
    private CurvedTextDrawer tempCurveText;

    private CustomerBar customerBar;
    //第一次添加文字的状态
    private TextMaterialMeo firstTextMaterialMeo;
    //修改文字之前的信息
    private TextMaterialMeo preTextMaterialMeo;
    /**
     * Snapshot refreshed by isAddText whenever it finds a selected text material; editFinish
     * compares it with preTextMaterialMeo.
     */
    private TextMaterialMeo currentTextMaterialMeo;

    private final ProjectX projectX;
    private final PlayTime playTime;
    private TabLayout tabLayout;
    private TabLayoutMediator mediator;
    private ViewPager2 textLayout;
    private BackListener backListener;
    private TextColorEditFragment textColorEditFragment;
    private List<BaseFragment> fragmentList;
    /**
     * Y of the input bar as last read by changeTextEditHeight; it becomes the bottom of the
     * visible band.
     */
    private float customerY;
    private MyHandler mHandler;//专门用于负责键盘相关的刷新操作处理

    private RecordTextViewListener listener;

    // 键盘高度
    private int softKeyHeight = 0;
    /**
     * Keyboard height last applied by MSG_SHOW_CUSTOMER_BAR, so a repeated show with the same
     * height is skipped; the hide message resets it to 0.
     */
    private int useSoftKeyHeight = 0;
    /**
     * Tab positions kept by the tab listener; -1 means no selection since construction or the last
     * editFinish. MSG_HEDI_CUSTOMER_BAR reads both to pick the page to return to.
     */
    private int currentTabPosition = -1;
    private int oldTabPosition = -1;//记录老的位置

    public RecordTextView(@NonNull FragmentActivity activity, @NonNull ProjectX projectX, @NonNull PlayTime playTime, boolean isCreateTextMaterial, boolean showKey) {
        super(activity);
        nowTextView = this;
        mActivity = activity;
        this.projectX = projectX;
        this.playTime = playTime;
        this.waitQueue = new LinkedBlockingQueue<>();

        // iniView only registers the keyboard provider; creating or revising the text waits for
        // its first global layout plus 300 ms.
        iniView(isCreateTextMaterial, showKey);
    }

    private void showRecordView() {
    }

    /**
     * 切换文字特效
     */
    public void changeAnimation(AnimTextRes animRes) {
        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial == null) {
            return;
        }

        // An existing animation layer is kept so only its animation is replaced; any other
        // renderer, a curve drawer included, is swapped for a new TextAnimLayer.
        TextLayer textRenderer = textMaterial.textRenderer;
        TextAnimLayer animTextRender;

        if (textRenderer instanceof TextAnimLayer) {
            animTextRender = (TextAnimLayer) textRenderer;

        } else {
            animTextRender = new TextAnimLayer(textMaterial);
            textMaterial.textRenderer = animTextRender;
        }

        animTextRender.createAnim(animRes.getAnimClass());
        // Stretches the animation to the material's duration, e.g. 3000 for a freshly added
        // material.
        animTextRender.adjustEndTime(textMaterial.getDuration());

        // The text is invalidated and a render requested so the preview picks up the new
        // animation.
        textMaterial.invalidateText();

        projectX.notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
    }

    /**
     * 设置文字特效
     */
    public void setupAnimText() {
        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial == null) {
            return;
        }

        // Already animated means nothing to do. Otherwise a curve renderer is parked in
        // tempCurveText so setupCurveText can restore that same instance, and the cached animation
        // layer is reused or created once.
        TextLayer textRenderer = textMaterial.textRenderer;
        if (textRenderer instanceof TextAnimLayer) {
            return;
        }

        if (textRenderer instanceof CurvedTextDrawer) {
            tempCurveText = (CurvedTextDrawer) textRenderer;
        }

        if (tempAnimText == null) {
            tempAnimText = new TextAnimLayer(textMaterial);
        }

        textMaterial.textRenderer = tempAnimText;
    }

    /**
     * 设置曲线文字
     */
    public void setupCurveText() {
        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial == null) {
            return;
        }

        // Mirror of setupAnimText: an animation layer is parked in tempAnimText and the cached
        // curve drawer is reused or created once, so switching back and forth keeps each
        // renderer's settings.
        TextLayer textRenderer = textMaterial.textRenderer;
        if (textRenderer instanceof CurvedTextDrawer) {
            return;
        }

        if (textRenderer instanceof TextAnimLayer) {
            tempAnimText = (TextAnimLayer) textRenderer;
        }

        if (tempCurveText == null) {
            tempCurveText = new CurvedTextDrawer(textMaterial);
        }
        textMaterial.textRenderer = tempCurveText;
    }

    /**
     * 设置 回调
     */
    public void setListener(RecordTextViewListener listener) {
        this.listener = listener;
    }

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    /**
     * Most recently constructed view, read through geNowTextView; release sets it back to null,
     * and a newer instance replaces it.
     */
    private static RecordTextView nowTextView;

    @Nullable
    public static RecordTextView geNowTextView() {
        return nowTextView;
    }

    /**
     * 创建文字素材，返回其包装
     */
    private TextPart addTextMaterial(CharSequence text) {
        // Empty text or no project gives null; editText then passes null to selectAMaterial.
        if (TextUtils.isEmpty(text) || projectX == null) {
            return null;
        }

        TextMaterial textMaterial = new TextMaterial();
        // Starts slightly before the playhead, clamped at 0: a timestamp of 5000 gives 4900 to
        // 7900, while a timestamp of 50 gives 0 to 3000.
        long startTime = playTime.getTimestamp() - 100;
        if (startTime < 0) {
            startTime = 0;
        }
        textMaterial.setStartTime(startTime);
        textMaterial.setEndTime(startTime + 3000);
        // Starts disabled, the same state enableTextPreview sets during editing; closeTextPreview
        // enables it again.
        textMaterial.enabled = false;

        TextPart textPart = new TextPart(textMaterial);
        ProjectEvent projectEvent = ProjectEvent.MATERIAL_CHANGE;
        projectEvent.label = "cancel_save_to_draft";//设置标签

        projectX.getRootMaterial().addChild(textPart);
        textMaterial.setText(text);

        // 创建出来第一次创建的状态
        firstTextMaterialMeo = (TextMaterialMeo) textMaterial.createMemento();

        projectEvent.label = "cancel_save_to_draft";
        // A single MATERIAL_CHANGE notification, sent once the material is in the tree and has its
        // text, carrying the cancel_save_to_draft label.
        projectX.notifyProjectEvent(projectEvent);

        return textPart;
    }

    private void editText() {
        // Create flow: shows the bar with the keyboard, adds a material holding the hint string,
        // selects it through the listener and lets every tool page reset to it.
        customerBar.setVisibility(VISIBLE);
        customerBar.showKeyboard();
        //添加文字素材
        TextPart textPart = addTextMaterial(getText());

        selectAMaterial(textPart);//选择此文字素材
        for (BaseFragment fragment : fragmentList) {
            fragment.resetUI();
        }
    }

    /**
     * Revise flow. With isKey the keyboard is raised and the provider's height change drives the
     * layout; without it no keyboard event arrives, so the height check is posted directly.
     */
    private void clickReviseText(boolean isKey) {
        customerBar.setVisibility(VISIBLE);
        enableTextPreview();//开启文本预览
        if (isKey) {
            customerBar.showKeyboard();
        } else {
            mHandler.post(this::reviseTextHeight);
        }
        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial == null) {
            return;
        }
        // Baseline taken before any edit; editFinish compares it with the state at exit to decide
        // whether to report MATERIAL_CHANGE.
        preTextMaterialMeo = (TextMaterialMeo) textMaterial.createMemento();
        customerBar.setText(textMaterial.text);
    }

    public TextMaterial getTextMaterial() {
        TextPart textPart = getTextWrapper();
        if (textPart != null) {
            return (TextMaterial) textPart.getMainMaterial();
        }
        return null;
    }

    /**
     * The selection comes from the listener. It is null when no listener is set or the selected
     * material is not a TextPart, and then the editing methods that start from getTextMaterial
     * return without acting.
     */
    public TextPart getTextWrapper() {
        Material nowSelectedMaterial = null;
        if (listener != null) {
            nowSelectedMaterial = listener.getNowSelectedMaterial();
        }

        if (nowSelectedMaterial instanceof TextPart) {
            return (TextPart) nowSelectedMaterial;
        }
        return null;
    }

    private CharSequence getText() {
        // The hint string is used as the text at creation and whenever the bar's content becomes
        // empty.
        return mActivity.getText(R.string.hint_text);
    }

    /**
     * Runs at most one queued task per call. It is passed as the completion callback of
     * animVideoPlayTransY, so each finished animation releases one deferred recalculation. A task
     * that finds the animation still playing queues itself again.
     */
    // Entry points of the merged dispatcher classes (DispatchRunnable, RecordTextViewRunnable).
    static void invokeTextEditHeight(RecordTextView view, CustomerBar customerBar) {
        view.changeTextEditHeight(customerBar);
    }

    static void runNextWaitingTask(RecordTextView view) {
        view.pollWaitingTask();
    }

    /**
     * Forwards to reviseTextHeight, the same check clickReviseText posts when no keyboard is
     * raised.
     */
    static void invokeClickReviseTextHeight(RecordTextView view) {
        view.reviseTextHeight();
    }

    /**
     * Forwards to enableTextPreview, whose material change is itself delayed by 300 ms.
     */
    static void invokeEnableTextPreview(RecordTextView view) {
        view.enableTextPreview();
    }

    private void pollWaitingTask() {
        // An empty queue makes this a no-op, so completion callbacks with nothing waiting do
        // nothing.
        if (!waitQueue.isEmpty()) {
            Runnable poll = waitQueue.poll();
            if (poll != null) {
                poll.run();
            }
        }
    }

    /**
     * 检测高度
     */
    private void reviseTextHeight() {
        changeTextEditHeight(customerBar);
    }

    /**
     * Computes an offset for the play view and passes its negation to
     * listener.animVideoPlayTransY, with pollWaitingTask as completion callback. With the bar
     * visible, the offset moves the selected text into the band between the status bar and the
     * bar; with the bar hidden, it is the current translation.
     */
    public void changeTextEditHeight(CustomerBar customerBar) {
        if (listener == null) {
            return;
        }

        // Read on every call, queued retries included, so a deferred run uses the bar's position
        // and visibility at that time.
        customerY = customerBar.getY();
        boolean isGone = customerBar.getVisibility() != VISIBLE;

        if (mActivity.isDestroyed()) { // 判断当前Activity是否销毁
            return;
        }

        boolean heightAnimPlaying = listener.isHeightAnimPlaying();

        View view = listener.getPlayView();
        if (view == null) {
            return;
        }

        // 高度动画播放中时排队，等动画结束后再计算
        if (heightAnimPlaying) {
            // Retries later with the same bar; nothing is computed now.
            waitQueue.add(() -> changeTextEditHeight(customerBar));
            return;
        }

        MaterialTouchView materialTouchView = listener != null ? listener.getTouchView() : null;
        if (materialTouchView == null) {
            return;
        }

        float diff;
        // Bar hidden: diff becomes the current translation, so the call below receives its
        // negative, e.g. 270 yields -270. At 0 there is nothing to hand back.
        if (isGone) {
            int animVideoPlayTransY = listener.getAnimVideoPlayTransY();
            if (animVideoPlayTransY == 0) {
                return;
            }
            diff = animVideoPlayTransY;
        } else {
            TextPart textPart = getTextWrapper();
            if (textPart == null) {
                return;
            }

            int ScreenWidth = com.bumptech.glide.DisplayUtil.screenWidth(mActivity);//屏幕宽度
            // The band runs from the status bar height down to the bar's Y; e.g. a status bar of
            // 60 and a bar at 1000 give a band from 60 to 1000 with centre 530.
            float ScreenHeight = customerY;//编辑条距顶部的高度(相对位置从这里开始算)

            int startY = listener.getStatusBarHeight(); //状态框高度
            float endY = ScreenHeight * 1;
            //计算出可见范围
            RectF stRect = new RectF(0, startY, ScreenWidth, endY);//状态栏到编辑条的显示范围

            TransformPanel transformPanel = listener.getNowTransformPanel();
            if (transformPanel == null) {
                return;
            }
            ScreenShape pivotPointShape = transformPanel.getScreenShape();
            if (pivotPointShape == null) {
                return;
            }
            Vertex2d vertex2d = pivotPointShape.getCenter();//获取到中心点

            int[] viewLoc = new int[2];
            // Screen position of the play view; its top Y is combined with its height to get its
            // centre cY2 and its bottom cY3.
            view.getLocationOnScreen(viewLoc);//控件在屏幕上的位置

            int statusHeight = viewLoc[1];//播放控件顶部在屏幕上的Y

            MaterialPlayView materialPlayView = listener.getMaterialPlayView();//提供播放界面
            if (materialPlayView == null) {
                return;
            }

            float diffRangeValue = com.bumptech.glide.DisplayUtil.dip2px(mActivity, 50);//相差范围50

            float addTrans = 12;

            // cY0 is the transform shape's centre and is compared below with halfHeight, the play
            // view's half height; cY2 and cY3 are the play view's centre and bottom in screen
            // coordinates.
            float cY0 = vertex2d.getY();//获取中心点,中间坐标
            float cY1 = stRect.centerY();//可见范围的中心
            float halfHeight = view.getHeight() / 2f;
            float cY2 = halfHeight + statusHeight;

            float cY3 = view.getHeight() + statusHeight;//播放控件底部
            int animVideoPlayTransY = listener.getAnimVideoPlayTransY();//当前视频平移量

            // Untranslated and ending above the band bottom means nothing is covered, so no move.
            // Example: top 200 and height 1200 give cY3 1400, past a bottom of 1000, so it
            // continues.
            if (animVideoPlayTransY == 0) {//视频未平移
                if (cY3 < stRect.bottom) {//播放控件未被遮挡
                    return;
                }
            }

            // Centre within the 50 tolerance of the middle: align the play view centre with the
            // band centre. With cY1 530 and cY2 800 (200 + 600), diff is -270 and 270 is passed
            // on.
            if (Math.abs(halfHeight - cY0) < diffRangeValue) {//中心点接近播放控件中央
                diff = cY1 - (cY2);//两个界面中间的偏移量距离
            } else if (cY0 > diffRangeValue + halfHeight) {//中心点偏下
                // Centre lower by more than the tolerance: cY2_1 adds half the MaterialPlayView
                // height to the play view centre, and that point, less the margin, is brought to
                // the band bottom.
                float cY2_1 = materialPlayView.getHeight() / 2f + cY2;

                // Same skip rule as above, tested on cY2_1 instead of the play view bottom.
                if (animVideoPlayTransY == 0) {
                    if (cY2_1 < stRect.bottom) {
                        return;
                    }
                }
                // The offset that brings cY2_1, less the addTrans margin, up to the band bottom.
                // addTrans goes through the same DisplayUtil.dip2px call as the 50 threshold.
                final float targetY = stRect.bottom - (cY2_1 - com.bumptech.glide.DisplayUtil.dip2px(getContext(), addTrans));
                // Example: a MaterialPlayView height of 800 gives cY2_1 1200; if the margin
                // converts to 36, targetY = 1000 - (1200 - 36) = -164, and 164 is passed on.
                diff = targetY;
            } else {
                // Centre higher than the tolerance band: no move.
                return;
            }
        }
        //反向移动
        float value = -1f * diff;

        if (listener != null) {
            // The queue is polled once the animation ends, which releases one deferred call.
            listener.animVideoPlayTransY((int) value, this::pollWaitingTask);
        }
    }

    public void iniView(boolean isCreateTextMaterial, boolean showKey) {
        LayoutInflater mLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayoutInflater.inflate(R.layout.view_record_text, this, true);

        // Main-looper handler that runs every keyboard-driven step; release removes all its
        // pending work.
        mHandler = new MyHandler(mActivity, Looper.getMainLooper());

        textLayout = findViewById(R.id.text_layout);
        fragmentList = new ArrayList<>();
        textColorEditFragment = TextColorEditFragment.newInstance();

        TextFontEditFragment textFontEditFragment = TextFontEditFragment.newInstance(); // 字体
        TextSpacingEditFragment textGapEditFragment = TextSpacingEditFragment.newInstance(); // 间距
        TextAnimEditFragment textAnimEditFragment = TextAnimEditFragment.newInstance(); //动画
        TextCurveEditFragment textCurveFragment = TextCurveEditFragment.newInstance(); //曲线

        // Page order: 0 empty keyboard page, 1 colour, 2 font, 3 spacing, 4 animation, 5 curve.
        // Position 0 is treated as the keyboard tab by the tab listener and the handler.
        fragmentList.add(NullFragment.newInstance()); //空页面

        fragmentList.add(textColorEditFragment);
        fragmentList.add(textFontEditFragment);
        fragmentList.add(textGapEditFragment);
        fragmentList.add(textAnimEditFragment);
        fragmentList.add(textCurveFragment);

        customerBar = findViewById(R.id.bar);
        // Typing updates the material as it happens, Done runs editFinish, and the record callback
        // does nothing here.
        customerBar.setBarListener(new CustomerBar.CustomerBarListener() {
            @Override
            public void textChange(CharSequence text) {
                materialContentChange(text);
            }

            @Override
            public void clickDone() {
                editFinish();
            }

            @Override
            public void clickRecord() {

            }
        });

        tabLayout = findViewById(R.id.tool_bar);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only the keyboard tab raises the keyboard; any tool tab hides it, and the
                // resulting height change sends MSG_HEDI_CUSTOMER_BAR.
                if (tab.getPosition() == 0) {
                    customerBar.showKeyboard();
                } else {
                    customerBar.hideKeyboard();
                }
                currentTabPosition = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Keeps the tab being left so the hide branch can return to it.
                oldTabPosition = tab.getPosition();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The adapter uses the activity's fragment manager and lifecycle and serves the fragments
        // held in fragmentList.
        textLayout.setAdapter(new MyFragmentStateAdapter(mActivity.getSupportFragmentManager(), mActivity.getLifecycle()));
        textLayout.registerOnPageChangeCallback(changeCallback);

        // The mediator keeps tabs and pages in sync; each tab shows its fragment's own tab view,
        // and a position out of range gets none.
        mediator = new TabLayoutMediator(tabLayout, textLayout, (tab, position) -> {
            if (position >= fragmentList.size() || position < 0) {
                return;
            }
            BaseFragment baseFragment = fragmentList.get(position);
            if (baseFragment != null) {
                tab.setCustomView(baseFragment.getTab());
            }
        });
        mediator.attach();

        // Starts on page 1, the colour page, with its tab selected and no page animation.
        TabLayout.Tab tabAt = tabLayout.getTabAt(1);
        if (tabAt != null) {
            tabAt.select();
        }

        textLayout.setCurrentItem(1, false);

        provider = new SoftKeyboardProvider(mActivity).setListener(new SoftKeyboardProvider.SoftKeyboardHeightListener() {
            @Override
            public void onFirstGlobalLayout() {
                // Waits 300 ms after the first layout, then creates or revises the text according
                // to the constructor flags.
                mHandler.postDelayed(() -> {
                    if (isCreateTextMaterial) {
                        editText();
                    } else {
                        clickReviseText(showKey);
                    }
                }, 300);
            }

            @Override
            public void onHeightChanged(int height) {
                // Only real changes act: a raised keyboard sends the show message after 300 ms,
                // and a closed one sends the hide message at once.
                if (height != softKeyHeight) {
                    softKeyHeight = height;

                    if (height > 0) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MyHandler.MSG_SHOW_CUSTOMER_BAR), 300);
                    } else {
                        mHandler.sendMessage(mHandler.obtainMessage(MyHandler.MSG_HEDI_CUSTOMER_BAR));
                    }
                }
            }
        }).init();
    }

    public FrameLayout getColorSelect() {
        return listener != null ? listener.getColorSelectPopLayout() : null;
    }

    /**
     * Serves the shared fragment instances by position. Item ids are identity hashes, so after
     * hideAnimView removes a page, containsItem no longer finds that id and the pager can drop its
     * fragment.
     */
    public class MyFragmentStateAdapter extends FragmentStateAdapter {
        public MyFragmentStateAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Returns the held instance rather than a new one, so each page keeps its fragment
            // object.
            return fragmentList.get(position);
        }

        public Fragment getFragment(int position) {
            return fragmentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return System.identityHashCode(fragmentList.get(position));
        }

        @Override
        public boolean containsItem(long itemId) {
            for (BaseFragment fragment : fragmentList) {
                if (System.identityHashCode(fragment) == itemId) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public int getItemCount() {
            return fragmentList.size();
        }
    }

    /**
     * Highlights the custom view of the tab matching the selected page and clears the others; tab
     * views are cast to FrameLayout.
     */
    private final ViewPager2.OnPageChangeCallback changeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {

            int tabCount = tabLayout.getTabCount();
            for (int i = 0; i < tabCount; i++) {
                TabLayout.Tab tabAt = tabLayout.getTabAt(i);
                FrameLayout frameLayout = (FrameLayout) tabAt.getCustomView();
                if (frameLayout != null) {
                    if (tabAt.getPosition() == position) {
                        frameLayout.setBackgroundResource(R.drawable.shape_bg_icon);
                    } else {
                        frameLayout.setBackground(null);
                    }
                }
            }

            // 颜色页面禁止滑动切换
            boolean b = (textLayout.getCurrentItem() != fragmentList.indexOf(textColorEditFragment));
            textLayout.setUserInputEnabled(b);
        }
    };

    public ProjectX getProjectX() {
        return projectX;
    }

    public PlayTime getPlayTime() {
        return playTime;
    }

    public ViewPager2 getViewPager() {
        return textLayout;
    }

    public void selectAMaterial(Material material) {
        if (listener != null) {
            listener.callSelectMaterial(material);
        }
    }

    /**
     * 更新文本中的内容
     */
    private void materialContentChange(CharSequence content) {
        // Empty input falls back to the hint string, so typing never leaves the material with
        // empty text.
        if (TextUtils.isEmpty(content)) {
            content = getText();
        }

        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial == null) {
            return;
        }

        textMaterial.setText(content);
        projectX.notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
    }


    /**
     * 释放
     * 关闭预览
     * 解绑监听
     */
    public void release() {
        // Hiding the bar first makes changeTextEditHeight take its hidden branch and hand back the
        // play view translation.
        customerBar.setVisibility(GONE);
        changeTextEditHeight(customerBar);

        // Then the material is enabled again, tab sync is detached, pending handler work is
        // dropped (delayed preview changes included), keyboard tracking stops and the pager is
        // unhooked.
        closeTextPreview();
        mediator.detach();
        mHandler.removeCallbacksAndMessages(null);
        if (provider != null) {
            provider.dismiss();
        }
        nowTextView = null;

        if (textLayout != null) {
            textLayout.unregisterOnPageChangeCallback(changeCallback);
            textLayout.setAdapter(null);
            textLayout = null;
        }
    }

    /**
     * Opposite of enableTextPreview, but immediate: the material is enabled again and the listener
     * closes its panel preview.
     */
    public void closeTextPreview() {
        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial != null) {
            textMaterial.enabled = true;
        }

        if (listener != null) {
            listener.closeTextPanelPreview();
        }
        projectX.notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
    }

    /**
     * 移除动画编辑页
     */
    public void hideAnimView() {
        // Removes the animation page; later pages shift down by one, e.g. the curve page moves
        // from 5 to 4.
        Iterator<BaseFragment> iterator = fragmentList.iterator();//获取列表迭代器
        while (iterator.hasNext()) { // 判断是否有下一个
            BaseFragment baseFragment = iterator.next();
            if (baseFragment instanceof TextAnimEditFragment) {
                iterator.remove();
            }
        }

        if (textLayout != null && textLayout.getAdapter() != null) {
            // A full refresh; the identity-based item ids let the adapter discard the removed
            // fragment.
            textLayout.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * The listener preview opens at once; 300 ms later the material that is selected at that
     * moment is disabled and a render requested.
     */
    public void enableTextPreview() {
        if (listener != null) {
            listener.enableTextPanelPreview();
        }
        mHandler.postDelayed(() -> {
            TextMaterial textMaterial = getTextMaterial();
            if (textMaterial != null) {
                textMaterial.enabled = false;
            }
            if (projectX != null) {
                projectX.notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
            }
        }, 300);
    }

    /**
     * 删除当前选中的文字素材并取消选中
     */
    public void deleteTextMaterial() {
        // Nothing is selected, or the selection is not text: nothing to delete.
        if (getTextWrapper() == null) {
            return;
        }

        MaterialWrapper textWrapper = getTextWrapper();

        if (textWrapper.getParent() != null) {
            // Removed from its parent; the unselect is sent as a message, so it runs on a later
            // main-loop turn. A wrapper without a parent is left as it is.
            textWrapper.getParent().delChild(textWrapper);
            mHandler.obtainMessage(MyHandler.MSG_UN_SELECT_MATERIAL).sendToTarget();
        }
    }

    /**
     * Deletes the material while it still equals its creation snapshot. It also returns true when
     * no text material is selected, in which case deleteTextMaterial finds nothing to remove.
     */
    public boolean delNewMaterial() {
        if (isAddText()) {
            deleteTextMaterial();
            return true;
        }
        return false;
    }

    /**
     * 退出界面
     */
    public void editFinish() {
        // The back callback runs before any deletion or change report.
        if (backListener != null) {
            backListener.onCallBack();
        }

        // isAddText also refreshes currentTextMaterialMeo, which the comparison below reads.
        boolean delMaterial = delNewMaterial();
        if (!delMaterial) {
            // 未删除时比较现在文字状态和之前文字状态
            boolean isEdit;
            if (getTextMaterial() == null) {
                // No selected text at this point counts as an edit.
                isEdit = true;
            } else {
                isEdit = !MeoEqualUtil.isEquals(preTextMaterialMeo, currentTextMaterialMeo);
            }
            if (isEdit) {
                projectX.notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
            }
        }

        customerBar.hideKeyboard();

        // Clears the tab memory, so the next hide message falls back to page 1.
        currentTabPosition = -1;
        oldTabPosition = -1;
    }

    /**
     * True when no text is selected, or when the current memento equals the one taken right after
     * creation; only addTextMaterial sets firstTextMaterialMeo.
     */
    public boolean isAddText() {
        Material textMaterial = getTextMaterial();
        if (textMaterial == null) {
            return true;
        }

        currentTextMaterialMeo = (TextMaterialMeo) textMaterial.createMemento();
        return MeoEqualUtil.isEquals(firstTextMaterialMeo, currentTextMaterialMeo);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:// 返回键
                editFinish();
                // Back runs editFinish and returns false, leaving the key event unconsumed.
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class MyHandler extends Handler {
        /**
         * Weak reference: once the activity is gone, messages are ignored.
         */
        private final WeakReference<Activity> weakActivity;
        public final static int MSG_SHOW_CUSTOMER_BAR = 10000;//显示
        public final static int MSG_HEDI_CUSTOMER_BAR = 10001;//关闭
        public final static int MSG_REFRESH_MATERIAL_VIEW = 10002;//更新素材
        public final static int MSG_UN_SELECT_MATERIAL = 10003;//取消素材

        public MyHandler(Activity rMainActivity, Looper mainLooper) {
            super(mainLooper);
            weakActivity = new WeakReference<>(rMainActivity);
        }

        // Entry points of MyHandlerRunnable.
        static void applyTextEditHeight(MyHandler handler) {
            handler.updateTextEditHeight();
        }

        static void applyTextEditHeightAgain(MyHandler handler) {
            handler.updateTextEditHeightAgain();
        }

        /**
         * 键盘关闭后刷新编辑高度
         */
        private void updateTextEditHeightAgain() {
            // Both height helpers call the outer changeTextEditHeight with the outer bar; the show
            // and hide branches post them.
            changeTextEditHeight(customerBar);
        }

        /**
         * 键盘弹出后刷新编辑高度
         */
        private void updateTextEditHeight() {
            changeTextEditHeight(customerBar);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            Activity mainActivity = weakActivity.get();
            if (mainActivity == null)
                return;
            switch (msg.what) {
                case MSG_SHOW_CUSTOMER_BAR://显示编辑条,出现键盘

                    // Keyboard shown: skipped when this height was already applied, otherwise the
                    // bar is lifted and the keyboard page shown.
                    int newSoftKeyHeight = softKeyHeight;
                    if (textLayout != null && customerBar != null) {
                        boolean isAlike = useSoftKeyHeight == newSoftKeyHeight;
                        if (isAlike) {
                            return;
                        }
                        useSoftKeyHeight = newSoftKeyHeight;
                        int[] viewLoc = new int[2];
                        textLayout.getLocationOnScreen(viewLoc);//获取页面在屏幕上的位置

                        // The bar rises by the keyboard height minus the space from the pager top
                        // to the provider's maximum height; e.g. a maximum of 2000, a pager top of
                        // 1500 and a keyboard of 800 give 800 - 500 = 300, so the translation is
                        // -300.
                        int height = provider.getHeightMax() - viewLoc[1];
                        float value = newSoftKeyHeight - height;
                        customerBar.setTranslationY(-value);

                        //开启预览
                        enableTextPreview();

                        //切换到空白页面
                        textLayout.setCurrentItem(0, false);

                        // With the preview enabled and page 0 shown, the mediator also selects tab
                        // 0, so currentTabPosition becomes 0 while oldTabPosition keeps the tool
                        // tab that was left; the height check is posted to run after this message.
                        mHandler.post(this::updateTextEditHeight);
                    }
                    break;
                case MSG_HEDI_CUSTOMER_BAR://关闭框框,取消键盘
                    if (customerBar != null && textLayout != null) {
                        // Cleared so the next keyboard show is applied even at the same height.
                        useSoftKeyHeight = 0;

                        customerBar.setTranslationY(0);
                        // Returns to the last real tool page when the user left one for the text
                        // tab. Otherwise it falls back to page 1 unless a tool page is already
                        // shown. Page indexes shift after hideAnimView removes a page.
                        if (currentTabPosition == 0 && oldTabPosition != 0 && oldTabPosition != -1) {
                            // 回到上次选择的状态
                            textLayout.setCurrentItem(oldTabPosition, false);
                        } else if (currentTabPosition == 0 || currentTabPosition == -1) {
                            // Example: leaving colour (1) for the keyboard tab gives current 0 and
                            // old 1, so page 1 comes back. From a fresh start both are -1 and page
                            // 1 is chosen; on a tool tab the page stays.
                            textLayout.setCurrentItem(1, false);
                        }

                        for (int i = 0; fragmentList != null && i < fragmentList.size(); i++) {
                            // Every page is refreshed after the keyboard closes.
                            fragmentList.get(i).invalidate();
                        }
                        // The height check runs with the bar back at zero translation.
                        mHandler.post(this::updateTextEditHeightAgain);
                    }
                    break;
                case MSG_REFRESH_MATERIAL_VIEW:// 更新轨道
                    if (listener != null) {
                        listener.refreshTrackView();
                    }
                    break;
                // Sent by deleteTextMaterial after the material is removed from its parent.
                case MSG_UN_SELECT_MATERIAL:
                    if (listener != null) {
                        listener.unSelectMaterial();
                    }
                    break;
            }
        }
    }
}
