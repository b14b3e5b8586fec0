/*
 * Draws and routes touches for an interactive layer over the played picture, and delegates both to
 * whichever MaterialPanel is current. init must run first: it stores the project and the play
 * rectangle and builds the gesture detectors. configured then sets the root material, creates the
 * sequence panel as the first current panel and registers for project events. As a PlayObserverX
 * the view takes each new play time and redraws, and onDraw hands the canvas to the current panel.
 */
package biz.renvania.ffplayerlibx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.Nullable;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.player.PlayObserverX;
import biz.renvania.ffplayerlibx.view.panel.MaterialPanel;
import biz.renvania.ffplayerlibx.view.panel.SequencePanel;
import gesture.OnRotateGestureListener;
import gesture.RotationGestureDetector;

/**
 * 基于画面交互的View
 */

public abstract class MaterialTouchView extends View implements PlayObserverX {

    protected ProjectX projectX;// 当前绑定的工程
    protected Material rootPart; //播放内容根节点
    protected Rect playLocationRect; //播放区域Rect
    /**
     * Replaced, not updated, by updateNextTime; this initial instance stands until the first
     * callback.
     */
    protected PlayTime playTime = new PlayTime();
    /**
     * A no-argument Handler is bound to the looper of the thread that constructs the view, so work
     * posted to it runs on that thread.
     */
    protected Handler handler = new Handler();
    protected MaterialPanel nowPanel; //当前使用的控制板
    protected SequencePanel materialChooser; //素材选择板

    /**
     * Copied from the current panel each time setNowPanel gets a non-null panel; null until then.
     */
    GestureDetector.SimpleOnGestureListener gestureListener;
    ScaleGestureDetector.OnScaleGestureListener scaleListener;
    OnRotateGestureListener rotateListener;

    private GestureDetector mGesture;
    private ScaleGestureDetector mScaleDetector; //缩放手势检测
    private RotationGestureDetector mRotateDetector;
    /**
     * Set at the end of configured, after the event listener is registered and before the first
     * MATERIAL_CHANGE is sent.
     */
    private boolean isConfigured = false;

    private PanelSelectionListener panelChangeListener;

    public MaterialTouchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialTouchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MaterialTouchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public abstract SequencePanel createMaterialChooser();

    public void configured(Material rootPart) {
        // Needs init to have run, since projectX is used here and in the onUpdate call made by
        // setNowPanel. The flag is set before the event is sent, so anything reacting to that
        // MATERIAL_CHANGE already sees isConfigured as true.
        this.rootPart = rootPart;
        this.materialChooser = createMaterialChooser();
        this.materialChooser.init(this, null);
        setNowPanel(materialChooser);
        projectX.addProjectEventListener(new ViewUpdateListener(this, 0));
        isConfigured = true;
        projectX.notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
    }

    public SequencePanel getMaterialChooser() {
        return materialChooser;
    }

    public MaterialPanel getNowPanel() {
        return nowPanel;
    }

    public Rect getPlayLocationRect() {
        return playLocationRect;
    }

    public PlayTime getPlayTime() {
        return playTime;
    }

    public ProjectX getProjectX() {
        return projectX;
    }

    public Material getRootPart() {
        return rootPart;
    }

    public void init(ProjectX projectX, int alignParentX, int alignParentY, int width, int height) {
        this.projectX = projectX;
        // Converts offset plus size into edges: x 10, y 20, width 300, height 200 give Rect(10,
        // 20, 310, 220).
        this.playLocationRect = new Rect(alignParentX, alignParentY,
                alignParentX + width, alignParentY + height);
        // Each detector gets its own listener built around this view. Before this runs, all three
        // are null.
        mGesture = new GestureDetector(getContext(), new TouchGestureListener(this));
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureListener(this));
        mRotateDetector = new RotationGestureDetector(getContext(), new RotationGestureListener(this));
    }

    public boolean isConfigured() {
        return isConfigured;
    }

    @Override
    public void onDraw(Canvas canvas) {

        if (nowPanel != null) {
            nowPanel.onDraw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The panel sees every event first, then the rotation and scale detectors. Their results
        // are ignored, and only the GestureDetector's answer is returned. Before init, false is
        // returned, so Android stops delivering the rest of a gesture whose down event was
        // refused.
        if (nowPanel != null) {
            nowPanel.onTouchEvent(event);
        }
        if (mRotateDetector != null) {
            mRotateDetector.onTouchEvent(event);
        }
        if (mScaleDetector != null) {
            mScaleDetector.onTouchEvent(event);
        }
        if (mGesture != null) {
            return mGesture.onTouchEvent(event);
        }
        return false;
    }

    public void resetPlayRect(int alignParentX, int alignParentY, int width, int height) {
        // Both the current panel and the chooser get the new rectangle; when the chooser is
        // current, it receives it twice.
        this.playLocationRect = new Rect(alignParentX, alignParentY,
                alignParentX + width, alignParentY + height);
        if (nowPanel != null) {
            nowPanel.setPlayRect(this.playLocationRect);
        }
        if (materialChooser != null) {
            materialChooser.setPlayRect(this.playLocationRect);
        }
    }

    public void setNowPanel(MaterialPanel panel) {
        // The previous panel is kept so the selection listener fires only when the panel object
        // really changes. Passing the same panel again still refreshes the cached listeners,
        // resends MATERIAL_CHANGE to it and redraws. Passing null leaves the old cached listeners
        // in place.
        MaterialPanel lastPanel = nowPanel;
        this.nowPanel = panel;
        if (nowPanel != null) {
            gestureListener = nowPanel.getGestureListener();
            scaleListener = nowPanel.getScaleListener();
            rotateListener = nowPanel.getRotateListener();
            nowPanel.onUpdate(projectX, ProjectEvent.MATERIAL_CHANGE);
        }
        if (panelChangeListener != null) {
            if (lastPanel != nowPanel) {
                panelChangeListener.onPanelSelected(nowPanel);
            }
        }
        // Schedules onDraw, which hands the canvas to the new panel.
        invalidate();
    }

    public void setPanelChangeListener(PanelSelectionListener panelChangeListener) {
        this.panelChangeListener = panelChangeListener;
    }

    @Override
    public void updateNextTime(PlayTime playTime) {
        // The field now holds the object the player passed in, so getPlayTime returns that same
        // object. invalidate schedules a redraw of the current panel.
        this.playTime = playTime;
        invalidate();
    }

}
