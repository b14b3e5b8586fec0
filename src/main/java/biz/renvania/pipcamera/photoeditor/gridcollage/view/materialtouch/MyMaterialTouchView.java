/*
 * Handles touch and drawing for the multi-material editing view. When touch is enabled, events
 * first pass a check that drops single-finger presses in a small bottom-right corner. They then go
 * to an optional repeater and then to the superclass. The chooser built here wraps each callback
 * so it forwards to whichever listener is set on this view when the callback fires. When the
 * current panel changes, the outgoing transform panel is kept in a list and still drawn while it
 * animates out. init must run before setNowPanel or delHideAnimPanel, because init creates that
 * list.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.view.materialtouch;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.view.MaterialTouchView;
import biz.renvania.ffplayerlibx.view.panel.MaterialPanel;
import biz.renvania.ffplayerlibx.view.panel.SequencePanel;
import biz.renvania.pipcamera.photoeditor.gridcollage.activity.BaseProjectX;

import com.bumptech.glide.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 多素材作品的触摸菜单
 *
 */

public class MyMaterialTouchView extends MaterialTouchView {

    /**
     * Receives add-button clicks from the chooser through addMediaClick; if it is null, those
     * clicks are ignored.
     */
    private MyMaterialChooser.AddMediaListener addMediaListener;

    // 图层面板监听
    private LayoutPanel.LayoutPanelListener layoutPanelListener;
    // 动画隐藏的主面板
    private List<MainTransformPanel> hideAnimPanels;

    // 主线程执行
    private Handler handler = new Handler();

    //特效 贴纸 文字 触屏监听
    private PIPTransformPanel.PIPPanelListener pipPanelListener;
    /**
     * Read at callback time by the wrapper built in createMaterialChooser, so setting it after the
     * chooser exists still takes effect.
     */
    private TextTransformPanel.TextPanelListener textPanelListener;

    //点击添加
    private List<MyMaterialChooser.AddMediaButton> addButtons;

    /**
     * Target of spaceLongPress; null makes long presses on the space panel a no-op.
     */
    private SpacePanel.SpacePanelListener spacePanelListener;
    /**
     * Called from onTouchEvent before the superclass handles the event, and only while touch is
     * enabled.
     */
    private TouchEventRepeater touchEventRepeater;

    /**
     * When false, both dispatchTouchEvent and onTouchEvent return false, so the view takes no part
     * in any gesture.
     */
    private boolean isTouchEnable = true;
    /**
     * Set by the cast in init and passed to the chooser, so it stays null until init has run.
     */
    private BaseProjectX myProjectX;

    /**
     * Lets outside code observe every touch event this view handles without consuming it.
     */
    public interface TouchEventRepeater {
        void onTouchEvent(MotionEvent event);
    }

    public void setTouchEventRepeater(TouchEventRepeater touchEventRepeater) {
        this.touchEventRepeater = touchEventRepeater;
    }

    /**
     * Each constructor creates the add-button list so onDraw can iterate it before
     * replaceAddButtons is ever called.
     */
    public MyMaterialTouchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addButtons = new ArrayList<>();
    }

    public MyMaterialTouchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addButtons = new ArrayList<>();
    }

    public MyMaterialTouchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        addButtons = new ArrayList<>();
    }

    public void setTouchEnable(boolean touchEnable) {
        isTouchEnable = touchEnable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false here on ACTION_DOWN tells the parent this view does not want the
        // gesture, so its later events are not routed here.
        if (!isTouchEnable) {
            return false;
        }

        // The corner zone is 60dp wide and 30dp tall; at a density of 3 that is 180 by 90 pixels.
        float f_60 = DisplayUtil.dip2px(getContext(), 60);
        float f_30 = DisplayUtil.dip2px(getContext(), 30);

        // Only a first single-finger down is tested. For example, on a 1080x1920 view at density
        // 3, a press at x=1000, y=1900 is dropped because 1000 > 900 and 1920 - 1900 = 20 < 90.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getPointerCount() == 1
                && ev.getX() > getWidth() - f_60  //60
                && getHeight() - ev.getY() < f_30 //30
        ) {
            return false;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void init(ProjectX projectX, int bottomY, int panelHeight, int sliderHeight, int thumbnailHeight) {
        super.init(projectX, bottomY, panelHeight, sliderHeight, thumbnailHeight);
        // Throws ClassCastException if the project is not a BaseProjectX.
        this.myProjectX = (BaseProjectX) projectX;
        // Recreated on every init, so any panels still animating out are forgotten and no longer
        // drawn.
        hideAnimPanels = new ArrayList<>();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // onDraw can run before init, while the list is still null.
        if (hideAnimPanels != null) {
            for (MainTransformPanel panel : hideAnimPanels) {
                panel.onDraw(canvas);
            }
        }
        // The add buttons are drawn after the superclass content and after the hiding panels, so
        // they appear on top.
        for (MyMaterialChooser.AddMediaButton addButton : addButtons) {
            addButton.onDraw(canvas);
        }
    }

    @Override
    public SequencePanel createMaterialChooser() {
        MyMaterialChooser chooser = new MyMaterialChooser(myProjectX);

        // The wrapper looks up pipPanelListener on each call instead of capturing it, so a
        // listener set or replaced later is used.
        chooser.setPIPPanelListener(new PIPTransformPanel.PIPPanelListener() {
            @Override
            public void onClickDelButton(Material addMaterial, TransPanelButton button) {
                if (pipPanelListener != null) {
                    pipPanelListener.onClickDelButton(addMaterial, button);
                }
            }

            @Override
            public void onDoubleTap(Material material) {
                if (pipPanelListener != null) {
                    pipPanelListener.onDoubleTap(material);
                }
            }
        });

        chooser.setTextPanelListener(new TextTransformPanel.TextPanelListener() {
            @Override
            public void onClickCopyButton(Material material, TransPanelButton button) {
                if (textPanelListener != null) {
                    textPanelListener.onClickCopyButton(material, button);
                }
            }

            @Override
            public void onClickDelButton(Material material, TransPanelButton button) {
                if (textPanelListener != null) {
                    textPanelListener.onClickDelButton(material, button);
                }
            }

            @Override
            public void onClickEditButton(Material material, TransPanelButton button) {
                if (textPanelListener != null) {
                    textPanelListener.onClickEditButton(material, button);
                }
            }

            @Override
            public void onDoubleTap(Material material) {
                if (textPanelListener != null) {
                    textPanelListener.onDoubleTap(material);
                }
            }
        });

        // The layout-panel cancel is routed through cancelPanel to layoutPanelListener.
        chooser.setLayoutPanelListener(new LayoutPanel.LayoutPanelListener() {
            @Override
            public void onCancelPanel() {
                cancelPanel();
            }
        });

        chooser.setSpacePanelListener(new SpacePanel.SpacePanelListener() {
            @Override
            public void onLongPress(SpacePanel spacePanel, Material material) {
                spaceLongPress(spacePanel, material);
            }
        });

        chooser.setAddMediaListener(new MyMaterialChooser.AddMediaListener() {
            @Override
            public void onClickAddButton(Material addMaterial) {
                addMediaClick(addMaterial);
            }
        });

        return chooser;
    }

    private void spaceLongPress(SpacePanel spacePanel, Material selectMaterial) {
        if (spacePanelListener != null) {
            spacePanelListener.onLongPress(spacePanel, selectMaterial);
        }
    }

    private void addMediaClick(Material addMaterial) {
        if (addMediaListener != null){
            addMediaListener.onClickAddButton(addMaterial);
        }
    }

    private void cancelPanel() {
        if (layoutPanelListener != null) {
            layoutPanelListener.onCancelPanel();
        }
    }


    /**
     * 隐藏面板动画结束的删除动画面
     *
     * @param animPanel 动画面板
     */
    public void delHideAnimPanel(MainTransformPanel animPanel) {
        // Throws NullPointerException if init has not run yet. A panel not in the list is simply
        // ignored.
        hideAnimPanels.remove(animPanel);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The repeater sees the event before the superclass does, whatever the superclass then
        // returns.
        if (isTouchEnable) {
            if (touchEventRepeater != null) {
                touchEventRepeater.onTouchEvent(event);
            }
            return super.onTouchEvent(event);
        }

        return false;
    }

    @Override
    public void setNowPanel(MaterialPanel newPanel) {
        // A null panel is ignored and the current panel stays.
        if (newPanel == null) {
            return;
        }

        // Reads the inherited nowPanel before the superclass call replaces it, so the outgoing
        // panel can be animated away.
        MaterialPanel firstPanel = nowPanel; // 备份出最开始的面板
        super.setNowPanel(newPanel);

        // Re-selecting the same panel does not animate it out. The outgoing panel stays in
        // hideAnimPanels, and onDraw keeps painting it until delHideAnimPanel removes it.
        if (firstPanel != newPanel && firstPanel instanceof MainTransformPanel) {
            MainTransformPanel hidePanel = (MainTransformPanel) firstPanel;
            hideAnimPanels.add(hidePanel);
            // 设置可以入动画
            hidePanel.setEnableAnim(true);
            // 隐藏全部按钮
            hidePanel.animHidePanel();
        }

        if (nowPanel instanceof MainTransformPanel) {
            MainTransformPanel showPanel = (MainTransformPanel) nowPanel;

            if (firstPanel != null) {
                Material nowMaterial = firstPanel.getSelectMaterial();
                Material newMaterial = nowPanel.getSelectMaterial();
                // When the old and new selected materials both sit under a VideoLayerMaterial,
                // animation is turned off on the incoming panel before animShowPanel is called.
                if (nowMaterial != null && newMaterial != null) {
                    if (nowMaterial.getParent() instanceof VideoLayerMaterial
                            && newMaterial.getParent() instanceof VideoLayerMaterial) {
                        showPanel.setEnableAnim(false);
                    }
                }
            }

            // 界面进入动画
            showPanel.animShowPanel();
        }
    }


    /******************************************************listener**************************/

    /**
     * 设置特效贴纸图层的监听
     *
     * @param pipPanelListener 回调监听
     */
    public void setPipPanelListener(PIPTransformPanel.PIPPanelListener pipPanelListener) {
        this.pipPanelListener = pipPanelListener;
    }

    /**
     * 设置文字图层的监听
     *
     * @param textPanelListener 回调监听
     */
    public void setTextPanelListener(TextTransformPanel.TextPanelListener textPanelListener) {
        this.textPanelListener = textPanelListener;
    }

    public void setLayoutPanelListener(LayoutPanel.LayoutPanelListener layoutPanelListener) {
        this.layoutPanelListener = layoutPanelListener;
    }

    public void setAddMediaListener(MyMaterialChooser.AddMediaListener addMediaListener) {
        this.addMediaListener = addMediaListener;
    }

    public void setSpacePanelListener(SpacePanel.SpacePanelListener spacePanelListener) {
        this.spacePanelListener = spacePanelListener;
    }

    public void replaceAddButtons(List<MyMaterialChooser.AddMediaButton> addButtons) {
        // Copies the caller's list, so later changes to that list do not change what onDraw
        // paints.
        this.addButtons = new ArrayList<>(addButtons);
    }

    public void runInMainAndRepaint(Runnable runnable) {
        // The no-argument Handler is bound to the looper of the thread that built the view, so the
        // runnable runs there and then invalidate() requests a redraw.
        handler.post(() -> runAndRepaint(runnable));
    }

    private void runAndRepaint(Runnable runnable) {
        runnable.run();
        invalidate();
    }

}
