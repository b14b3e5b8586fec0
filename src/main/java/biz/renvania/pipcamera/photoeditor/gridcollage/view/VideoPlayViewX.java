/*
 * Stacks a material playback view under a touch overlay that edits the selected material, and
 * keeps the two aligned. initialize must run before playback and before the first size change; it
 * wires project events, the player's time callback and the surface callbacks. Each time update is
 * posted to the handler, stored in the synced play time, and then passed to the play listener and
 * the touch overlay. Size changes fit a centered rectangle with the project's aspect ratio, then
 * re-sync the overlay. Panel methods switch which MaterialPanel the overlay shows, with the
 * material chooser as the unselected state.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.view;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.SyncedPlayTime;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.player.MaterialPlayer;
import biz.renvania.ffplayerlibx.player.PlayObserverX;
import biz.renvania.ffplayerlibx.view.DrawRendererListener;
import biz.renvania.ffplayerlibx.view.MaterialLayer;
import biz.renvania.ffplayerlibx.view.MaterialPlayView;
import biz.renvania.ffplayerlibx.view.PanelSelectionListener;
import biz.renvania.ffplayerlibx.view.SizeChangeListener;
import biz.renvania.ffplayerlibx.view.panel.MaterialPanel;
import biz.renvania.ffplayerlibx.view.panel.SequencePanel;
import biz.renvania.pipcamera.photoeditor.gridcollage.R;
import biz.renvania.pipcamera.photoeditor.gridcollage.activity.BaseProjectX;
import biz.renvania.pipcamera.photoeditor.gridcollage.view.materialtouch.LayoutPanel;
import biz.renvania.pipcamera.photoeditor.gridcollage.view.materialtouch.MyMaterialChooser;
import biz.renvania.pipcamera.photoeditor.gridcollage.view.materialtouch.MyMaterialTouchView;
import biz.renvania.pipcamera.photoeditor.gridcollage.view.materialtouch.PIPTransformPanel;
import biz.renvania.pipcamera.photoeditor.gridcollage.view.materialtouch.SpacePanel;
import biz.renvania.pipcamera.photoeditor.gridcollage.view.materialtouch.SwapPanel;
import biz.renvania.pipcamera.photoeditor.gridcollage.view.materialtouch.TextTransformPanel;

public class VideoPlayViewX extends FrameLayout {

    /**
     * Both children come from view_video_play_x in iniView; several methods below use them without
     * null checks.
     */
    private MyPlayView materialPlayView;
    private MyMaterialTouchView touchView;

    /**
     * Set only by initialize; resetPlayViewSize reads its aspect ratio, so initialize must run
     * before this view's first size change.
     */
    private BaseProjectX projectX;

    /**
     * Bound to the looper of the thread that built the view; it moves player time callbacks and
     * task code 0 onto that thread.
     */
    private Handler handler;

    private SizeChangeListener mSizeChangeListener;
    private PanelSelectionListener panelChangeListener;

    private PlayObserverX playListener;

    private DrawRendererListener rendererListener;

    /**
     * Hold the first two values passed to iniTouchViewLayout, which come from the first two size
     * arguments of dispatchMaterialSizeChanged; read through getShowWidth and getShowHeight.
     */
    private int mateViewWidth;
    private int mateViewHeight;

    // 替换状态
    private boolean isInSwap;

    // 当前选中的 SpacePanel
    private SpacePanel selectSpacePanel;

    /**
     * Play time handed to callers; it reads through the last synced PlayTime and returns 0 until
     * the first time update arrives.
     */
    private SyncedPlayTime playTime = new SyncedPlayTime() {
        @Override
        public synchronized long getTimestamp() {
            PlayTime syncTime = getSyncTimestamp();
            if (syncTime == null) {
                return 0;
            }
            return syncTime.getTimestamp();
        }
    };
    private SizeChangeListener materialPlaySizeChangeListener;

    public VideoPlayViewX(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.handler = new Handler();
        iniView();
    }

    // 供回调类调用的入口
    public static void dispatchSwapFinished(VideoPlayViewX view, Material material) {
        view.onSwapFinished(material);
    }

    public static void dispatchRunAndInvalidate(VideoPlayViewX view, Runnable runnable) {
        view.runAndInvalidate(runnable);
    }

    public static void dispatchTouchViewRectUpdate(VideoPlayViewX view) {
        view.updateTouchViewRect();
    }

    public static void dispatchPlayTimeUpdate(VideoPlayViewX view, PlayTime playTime) {
        view.onPlayTimeUpdated(playTime);
    }

    public static void dispatchMaterialSizeChanged(VideoPlayViewX view, int w, int h, int oldw, int oldh) {
        view.onMaterialSizeChanged(w, h, oldw, oldh);
    }

    public static void dispatchPanelChanged(VideoPlayViewX view, MaterialPanel panel) {
        view.onPanelChanged(panel);
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true this view becomes the parent, so both children can be
        // found on it right after.
        inflater.inflate(R.layout.view_video_play_x, this, true);
        materialPlayView = (MyPlayView) findViewById(R.id.material_play_view);
        touchView = (MyMaterialTouchView) findViewById(R.id.touch_view);

    }

    public void initialize(BaseProjectX projectX) {
        this.projectX = projectX;
        MaterialLayer materialLayer = new MaterialLayer();
        projectX.addProjectEventListener(materialLayer);
        projectX.addProjectEventListener((project, projectEvent) -> {
            // An aspect ratio change re-fits the player inside this view's current size; a
            // material change asks the player to refresh the current time.
            if (projectEvent == ProjectEvent.ASPECT_RATIO_CHANGE) {
                resetPlayViewSize(getWidth(), getHeight());
            }

            if (projectEvent == ProjectEvent.MATERIAL_CHANGE) {
                materialPlayView.requestUpdateTime();
            }

        });
        // Posting through handler runs onPlayTimeUpdated on the handler's thread, whatever thread
        // the player calls back on.
        materialPlayView.iniPlay(projectX, materialLayer, timestamp -> handler.post(() -> onPlayTimeUpdated(timestamp)));
        materialPlayView.setSizeChangeListener(new VideoPlayViewListener(this));
        materialPlayView.setDrawRendererListener(new DrawRendererListener() {
            @Override
            public void onSurfaceCreated() {
                if (null != rendererListener) {
                    rendererListener.onSurfaceCreated();
                }
                // After the outer listener is told, every new surface resets the player's current
                // play part.
                resetNowPlayPart();
            }

            @Override
            public void onSurfaceDestroyed() {
                if (null != rendererListener) {
                    rendererListener.onSurfaceDestroyed();
                }

            }
        });
    }

    //更新视频时间
    private void onPlayTimeUpdated(PlayTime playTime) {
        // Stored first, so getPlayTime readers already see the new time when the listeners run.
        this.playTime.setSyncTimestamp(playTime);
        if (playListener != null) {
            playListener.updateNextTime(playTime);
        }

        if (touchView != null) {
            touchView.updateNextTime(playTime);
        }

    }

    //resize尺寸改变
    private void onMaterialSizeChanged(int left, int top, int right, int bottom) {
        // Re-syncs the overlay to the player's bounds before the outer size listener hears of the
        // change.
        iniTouchViewLayout(left, top);
        if (null != materialPlaySizeChangeListener)
            materialPlaySizeChangeListener.onSizeChanged(left, top, right, bottom);

    }

    private void updateTouchViewRect() {
        if (touchView != null) {
            // Reads the margins and size written by resetPlayViewSize, so the overlay rectangle
            // matches those layout params without waiting for a layout pass.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) materialPlayView.getLayoutParams();
            touchView.resetPlayRect(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.width, layoutParams.height);
        }
    }

    private void runAndInvalidate(Runnable task) {
        task.run();
        invalidate();
    }

    //panel发生变化
    private void onPanelChanged(MaterialPanel panel) {
        // Only a SpacePanel selection is remembered; any other panel, null included, clears
        // selectSpacePanel.
        if (panel instanceof SpacePanel) {
            selectSpacePanel = (SpacePanel) panel;
        } else {
            selectSpacePanel = null;
        }
        // panelChangeListener must be set before a panel change arrives, because it is called
        // without a null check.
        panelChangeListener.onPanelSelected(panel);
    }

    //交换
    private void onSwapFinished(Material mainMaterial) {
        // Leaves swap mode first, then returns the overlay to the chooser.
        isInSwap = false;
        unSelectMaterial();
    }

    //重新设置播放view的大小
    private void resetPlayViewSize(int parentWidth, int parentHeight) {
        // Ratio of width to height. A parent that is relatively wider than this ratio is fitted by
        // height, otherwise by width.
        float projectWidthHeightRatio = projectX.getAspectRatio();
        int needHeight = parentHeight;
        needHeight -= 0;
        needHeight -= 0;
        int viewWidth, viewHeight;

        // Example: a 2000x1000 parent with ratio 1.0 gives 2.0 > 1.0, so the height is 1000 and
        // the width is 1000. A 1080x1920 parent gives 0.5625, so the width is 1080 and the height
        // is round(1080 / 1.0) = 1080.
        if (parentWidth / (1.0f * needHeight) > projectWidthHeightRatio) {
            viewHeight = needHeight;
            viewWidth = Math.round(viewHeight * projectWidthHeightRatio);
        } else {
            viewWidth = parentWidth;
            viewHeight = Math.round(viewWidth / projectWidthHeightRatio);
        }
        Rect parentRect = new Rect(0, 0, parentWidth, needHeight);
        Rect rect = new Rect();
        // Centers the fitted size in the parent; 1080x1080 inside 1080x1920 gives left 0 and top
        // (1920 - 1080) / 2 = 420.
        Gravity.apply(Gravity.CENTER, viewWidth, viewHeight, parentRect, rect);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) materialPlayView.getLayoutParams();
        layoutParams.leftMargin = rect.left;
        layoutParams.topMargin = rect.top + 0;
        layoutParams.width = rect.width();
        layoutParams.height = rect.height();
        materialPlayView.setLayoutParams(layoutParams);

        // Queues VideoPlayViewTask with code 1 for a later main loop pass, after these layout
        // params have been set.
        post(new VideoPlayViewTask(VideoPlayViewX.this, 1));
    }

    private void setMaterialPanel(MaterialPanel materialPanel) {
        if (materialPanel != null) {
            // A non-null panel is shown directly; null means return to the chooser.
            touchView.setNowPanel(materialPanel);
        } else {
            // The overlay's listener is detached during unSelectMaterial, so a panel change raised
            // while unselecting is not forwarded. It is then reattached only if an outer panel
            // listener exists.
            touchView.setPanelChangeListener(null);
            unSelectMaterial();
            touchView.setPanelChangeListener(panelChangeListener != null ? new VideoPlayViewListener(this) : null);
        }
    }

    public void disableSkipRendering() {
        if (null != materialPlayView) {
            materialPlayView.setGLSkipRender(false);
        }
    }

    public void enableSkipRendering() {
        if (null != materialPlayView) {
            materialPlayView.setGLSkipRender(true);
        }
    }

    public void flushFrames() {
        // Does nothing while the play view or its player is absent.
        if (null != materialPlayView && null != materialPlayView.getPlayer()) {
            materialPlayView.getPlayer().requestUpdateTime();
        }
    }

    public MaterialPlayView getMaterialPlayView() {
        return materialPlayView;
    }

    public PlayTime getPlayTime() {
        return playTime;
    }

    public SpacePanel getSelectSpacePanel() {
        return selectSpacePanel;
    }

    public int getShowHeight() {
        return mateViewHeight;
    }

    public int getShowWidth() {
        return mateViewWidth;
    }

    public MyMaterialTouchView getTouchView() {
        return touchView;
    }

    public String getVideoMcoms() {
        return "0:00";
    }

    public void iniTouchViewLayout(int w, int h) {
        if (touchView != null && materialPlayView != null) {
            // The overlay gets the player's laid-out bounds, not w and h. The root material is
            // configured only on a call where isConfigured is still false.
            touchView.init(projectX, materialPlayView.getLeft(), materialPlayView.getTop(), materialPlayView.getWidth(), materialPlayView.getHeight());
            if (touchView.isConfigured() == false)
                touchView.configured(projectX.getRootMaterial());

            mateViewWidth = w;
            mateViewHeight = h;

        }
    }

    public boolean isInSwap() {
        return isInSwap;
    }

    public void onPause() {
        if (materialPlayView != null) {
            materialPlayView.onPause();
        }
    }

    public void onResume() {
        if (materialPlayView != null) {
            materialPlayView.onResume();
        }
    }

    public void putFirstDrawCallBack() {
        if (materialPlayView != null) {
            materialPlayView.putFirstDrawCallBack();
        }
    }

    public void release() {

    }

    public void resetNowPlayPart() {
        materialPlayView.getPlayer().reset();
    }

    public void runInMainAndRepaint(Runnable runnable) {
        // Always posted, so even a main-thread caller gets the task and the redraw on a later
        // pass, not inline.
        post(() -> runAndInvalidate(runnable));
    }

    public void seekPlayTime(long millTime) {
        materialPlayView.seekTime(millTime);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The outer listener hears the raw view size first; then the player is re-fitted and task
        // code 0 is queued on the handler.
        if (mSizeChangeListener != null) {
            mSizeChangeListener.onSizeChanged(w, h, oldw, oldh);
        }

        resetPlayViewSize(w, h);
        handler.post(new VideoPlayViewTask(VideoPlayViewX.this, 0));


    }

    public void pause() {
        materialPlayView.pause();

    }

    public void play() {
        materialPlayView.play();
    }

    /**
     * 选择一个素材
     *
     * @param material
     */
    public void selectMaterial(Material material) {
        // Compares by identity, so selecting the current material does nothing, while an equal but
        // distinct object still opens a transform panel.
        Material selectMaterial = touchView.getNowPanel().getSelectMaterial();
        if (selectMaterial == material) {
            return;
        }
        showTransformPanel(material);
    }

    public void seekPlayTime(long millTime, boolean needPlay) {
        materialPlayView.seekTime(millTime, needPlay);
    }

    public void setAddMediaListener(MyMaterialChooser.AddMediaListener addMediaListener) {
        if (null != touchView) {
            touchView.setAddMediaListener(addMediaListener);
        }
    }

    public void setFirstDrawCompletionListener(MyPlayView.FirstDrawCompletionListener firstDrawCompletionListener) {
        materialPlayView.setFirstDrawCompletionListener(firstDrawCompletionListener);
    }

    public void setLayoutPanelListener(LayoutPanel.LayoutPanelListener layoutPanelListener) {
        if (null != touchView) {
            touchView.setLayoutPanelListener(layoutPanelListener);
        }
    }

    public void setMaterialPlaySizeChangeListener(SizeChangeListener listener) {
        materialPlaySizeChangeListener = listener;
    }

    public void setPanelChangeListener(PanelSelectionListener listener) {
        // The overlay gets a VideoPlayViewListener wrapping this view rather than the given
        // listener; the given listener is kept for onPanelChanged to call.
        this.panelChangeListener = listener;
        if (touchView != null) {
            touchView.setPanelChangeListener(new VideoPlayViewListener(this));
        }
    }

    public void setPipPanelListener(PIPTransformPanel.PIPPanelListener pipPanelListener) {
        if (touchView != null) {
            touchView.setPipPanelListener(pipPanelListener);
        }
    }

    public void setPlayLoadingListener(MaterialPlayer.PlayLoadingListener playLoadingListener) {
        if (materialPlayView.getPlayer() != null) {
            materialPlayView.getPlayer().setPlayLoadingListener(playLoadingListener);
        }
    }

    public void setRendererListener(DrawRendererListener rendererListener) {
        this.rendererListener = rendererListener;
    }

    public void setSizeChangeListener(SizeChangeListener listener) {
        mSizeChangeListener = listener;
    }

    public void setSpacePanelListener(SpacePanel.SpacePanelListener listener) {
        if (touchView != null)
            touchView.setSpacePanelListener(listener);
    }

    public void setTextPanelListener(TextTransformPanel.TextPanelListener textPanelListener) {
        if (touchView != null) {
            touchView.setTextPanelListener(textPanelListener);
        }
    }

    public void setTouchEnable(boolean enable) {
        touchView.setTouchEnable(enable);
    }

    public void setVideoPlayListener(PlayObserverX videoPlayListener) {
        playListener = videoPlayListener;
    }

    public void showCropPanel(Material material) {
        SequencePanel chooser = touchView.getMaterialChooser();
        MaterialPanel sequencePanel = chooser.getCropPanel(material);
        setMaterialPanel(sequencePanel);
    }

    public void showMaskPanel(Material material) {
        setMaterialPanel(touchView.getMaterialChooser().getMaskPanel(material));
    }

    public void showShapePanel(Material material) {
        setMaterialPanel(touchView.getMaterialChooser().getShapePanel(material));
    }


    public void showSwapPanel(Material material, Material swapMaterial, PointF mediaPos) {
        SequencePanel sequencePanel = touchView.getMaterialChooser();
        // Only a MyMaterialChooser supplies a swap panel; with any other chooser this call does
        // nothing and isInSwap stays false.
        if (sequencePanel instanceof MyMaterialChooser) {
            SwapPanel swapPanel = ((MyMaterialChooser) sequencePanel).getSwapPanel(material);
            // Set before the swap starts, so isInSwap() reads true for the whole swap;
            // onSwapFinished clears it.
            isInSwap = true;
            swapPanel.startSwapMediaMaterial(swapMaterial, mediaPos, new VideoPlayViewListener(this));
            setMaterialPanel(swapPanel);
        }
    }

    public void showTransformPanel(Material material) {
        setMaterialPanel(touchView.getMaterialChooser().getSelectMaterialPanel(material));
    }

    public void stop() {
        materialPlayView.stop();
    }

    public void unSelectMaterial() {
        MaterialPanel sequencePanel = touchView.getNowPanel();
        // Switches only when a different panel is showing, so repeated calls do not set the
        // chooser again.
        if (sequencePanel != touchView.getMaterialChooser()) {
            touchView.setNowPanel(touchView.getMaterialChooser());
        }
    }
}
