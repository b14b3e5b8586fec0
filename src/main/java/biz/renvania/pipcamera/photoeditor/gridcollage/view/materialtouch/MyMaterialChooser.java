/*
 * Picks which editing panel opens when the user touches the preview. Each touch-down goes through
 * the gesture listener to selectPanel. selectPanel first tests the add-media buttons, one for each
 * SpaceMaterial slot of the layout material, and then walks the screen shapes built from
 * MyMaterialSequence. A hit builds a panel chosen by material kind, attaches the matching listener
 * and hands the panel to the touch view. onInit must run before touches arrive, since it creates
 * the gesture listener and the add buttons, and each later project update rebuilds the buttons.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.view.materialtouch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.material.BlendPart;
import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceStyle;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.materials.CoverMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.FrameMaterial;
import biz.renvania.ffplayerlibx.materials.ShapeMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.CompositeMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.view.panel.MaterialPanel;
import biz.renvania.ffplayerlibx.view.panel.ReferenceLineOrientation;
import biz.renvania.ffplayerlibx.view.panel.SequencePanel;
import biz.renvania.ffplayerlibx.view.panel.TransformPanel;
import biz.renvania.pipcamera.photoeditor.gridcollage.R;
import biz.renvania.pipcamera.photoeditor.gridcollage.activity.BaseProjectX;
import biz.renvania.pipcamera.photoeditor.gridcollage.activity.MyProjectX;

import java.util.List;

import shape.MaterialSequence;
import shape.ScreenShape;
import shape.MaterialMeasure;

/**
 * 自定义的选中器
 */
public class MyMaterialChooser extends SequencePanel {

    /**
     * Project that supplies layout, camera state and touch mode; it is also passed to every panel
     * built here and to the sequence in onInit.
     */
    private BaseProjectX myProjectX;
    /**
     * Created in onInit, so getGestureListener returns null before then.
     */
    private MyGestureListener gestureListener;
    /**
     * Null until the first resetAddButtons; each reset builds a fresh list and gives it to the
     * touch view.
     */
    private List<AddMediaButton> addButtons;

    // 事件监听
    private TextTransformPanel.TextPanelListener textPanelListener;
    private PIPTransformPanel.PIPPanelListener pipPanelListener;
    private LayoutPanel.LayoutPanelListener layoutPanelListener;
    private SpacePanel.SpacePanelListener spacePanelListener;
    /**
     * Listener fields may stay null; a panel gets whatever value is held when it is built, so a
     * later setter call does not reach panels that already exist.
     */
    private AddMediaListener addMediaListener;

    /**
     * Stores only the project; touch handling is ready only after onInit.
     */
    public MyMaterialChooser(BaseProjectX myProjectX) {
        this.myProjectX = myProjectX;
    }

    /**
     * 重置添加素材框
     */
    private void resetAddButtons() {
        // 新的按钮集合
        addButtons = new java.util.ArrayList<>();

        // 拍摄场景不需要添加
        if (myProjectX instanceof MyProjectX) {
            // Camera projects and a plain BaseProjectX end with an empty list, so no add buttons
            // appear.
            if (!((MyProjectX) myProjectX).isCamera()) {
                CompositeMaterial layoutMaterial = ((MyProjectX) myProjectX).getLayoutMaterial();
                // Every direct SpaceMaterial child gets a button, filled or not;
                // updateTransformPanel hides the button once the slot has content.
                for (int i = 0; i < layoutMaterial.getChildSize(); i++) {
                    Material materialI = layoutMaterial.getChild(i);
                    if (materialI instanceof SpaceMaterial) {
                        MaterialPanel materialPanel = new AddMediaButton();
                        materialPanel.init(touchView, materialI);
                        addButtons.add((AddMediaButton) materialPanel);
                    }
                }
            }
        }

        // 替换添加按钮
        if (touchView instanceof MyMaterialTouchView) {
            ((MyMaterialTouchView) touchView).replaceAddButtons(addButtons);
        }
    }

    /**
     * 判断点击点是否在路径内，这里直接用的是相交区域的点
     *
     * @param path 路径
     * @param x    点x坐标
     * @param y    点y坐标
     * @return 是否包含交点
     */
    public boolean contains(Path path, float x, float y) {
        // Turns the path into a Region clipped to its bounds and tests the point, so a null path
        // or a point outside gives false.
        boolean isInSide = false;
        Region region = new Region();
        if (path != null) {
            RectF rectF = new RectF();
            path.computeBounds(rectF, true);
            // The int casts truncate toward zero, so bounds 10.7 to 50.2 become a clip of 10 to
            // 50, and a touch at x 9.9 is tested as 9.
            region.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
            isInSide = region.contains((int) x, (int) y);
        }
        return isInSide;
    }

    @Override
    public MaterialSequence createMaterialSequence() {
        // Supplies the sequence whose order decides which shape is tested first in selectPanel.
        return new MyMaterialSequence();
    }

    @Override
    public GestureDetector.SimpleOnGestureListener getGestureListener() {
        return gestureListener;
    }

    @Override
    public MaterialPanel getSelectMaterialPanel(Material material) {
        // 选中空素材时
        if (material == null) {
            return null;
        }

        // 混合部件不显示面板
        if (material instanceof BlendPart) {
            return null;
        }

        MaterialPanel materialPanel = null;

        Material mainMaterial = material.getMainMaterial();
        if (mainMaterial instanceof FrameMaterial || mainMaterial instanceof FilterMaterial
                || mainMaterial instanceof ShapeMaterial || mainMaterial instanceof AnimateMaterial
                || mainMaterial instanceof CoverMaterial) {
            // 这些素材不弹出面板
            return null;
        } else if (mainMaterial instanceof TextMaterial) {
            // 文字特殊面板
            materialPanel = new TextTransformPanel(myProjectX);
        } else if (mainMaterial.getParent() instanceof VideoLayerMaterial) {
            materialPanel = new LayoutPanel(myProjectX);
        } else if (mainMaterial instanceof SpaceMaterial) {
            // An empty slot opens no panel, because its add button handles the tap.
            if (mainMaterial.getChildSize() == 0) {
                return null;
            }
            materialPanel = new SpacePanel(myProjectX);
        } else {
            // Any other material falls back to the picture-in-picture transform panel.
            materialPanel = new PIPTransformPanel(myProjectX);
        }

        // Each panel kind gets only its own listener.
        if (materialPanel instanceof TextTransformPanel) {
            ((TextTransformPanel) materialPanel).setTextPanelListener(textPanelListener);
        } else if (materialPanel instanceof PIPTransformPanel) {
            ((PIPTransformPanel) materialPanel).setPIPPanelListener(pipPanelListener);
        }
        if (materialPanel instanceof LayoutPanel) {
            ((LayoutPanel) materialPanel).setLayoutPanelListener(layoutPanelListener);
        }
        if (materialPanel instanceof SpacePanel) {
            ((SpacePanel) materialPanel).setSpacePanelListener(spacePanelListener);
        }
        // init runs after the listener is set, so the panel has its listener from the start.
        materialPanel.init(touchView, material);
        return materialPanel;
    }

    /**
     * Mask, crop and shape requests return null here, so those panels never open from this
     * chooser.
     */
    @Override
    public MaterialPanel getMaskPanel(Material material) {
        return null;
    }

    @Override
    public MaterialPanel getCropPanel(Material selectMaterial) {
        return null;
    }

    /**
     * Not an override; it builds a new SwapPanel on each call, with no listener attached.
     */
    public SwapPanel getSwapPanel(Material selectMaterial) {
        //素材互换
        SwapPanel materialPanel = new SwapPanel(myProjectX);
        materialPanel.init(touchView, selectMaterial);
        return materialPanel;
    }

    @Override
    public MaterialPanel getShapePanel(Material material) {
        return null;
    }

    @Override
    public void onInit() {
        super.onInit();
        // Only a MyMaterialSequence gets the project; without it the sequence returns an empty
        // list.
        if (materialSequence instanceof MyMaterialSequence) {
            ((MyMaterialSequence) materialSequence).setMyProjectX(myProjectX);
        }

        gestureListener = new MyGestureListener();
        // Building the buttons here gives selectPanel and onUpdate a non-null list.
        resetAddButtons();
    }

    @Override
    public void onUpdate(ProjectX projectX, ProjectEvent projectEvent) {
        // Every project event rebuilds the buttons from scratch and then refreshes each one's
        // shape and visibility.
        resetAddButtons();
        for (AddMediaButton addButton : addButtons) {
            addButton.updateTransformPanel();
        }
    }

    /**
     * 选择面板
     *
     * @param x 点击点
     * @param y 点击点
     */
    public boolean selectPanel(float x, float y) {
        // 更新界面所有框
        updateChooserRect();

        // 对应时间的轨迹帧对应的图层
        PlayTime playTime = touchView.getPlayTime();
        // With no play time the time filter cannot run, so the touch is left unhandled.
        if (playTime == null) {
            return false;
        }

        // 遍历添加按钮
        for (AddMediaButton addButton : addButtons) {
            // Buttons are tested before materials, so a button wins over the slot under it; the
            // listener is told, but false is returned just as for a miss.
            if (addButton.testTouch(x, y)) {
                if (addMediaListener != null) {
                    addMediaListener.onClickAddButton(addButton.getSelectMaterial());
                }
                return false;
            }
        }
        // The first hit wins, so the sequence order decides which of two overlapping shapes is
        // picked.
        for (ScreenShape screenShape : screenShapeList) {
            Material material = screenShape.material;
            long timestamp = playTime.getTimestamp();
            // 判断时间是否符合
            if (screenShape.material.contains(timestamp)) {
                // 点中空素材
                if (material instanceof SpaceMaterial) {
                    SpaceMaterial spaceMaterial = (SpaceMaterial) material;
                    SpaceStyle spaceStyle = spaceMaterial.getSpaceStyle();
                    // A space with a select path is hit-tested only against that path; a miss
                    // moves on to the next shape without trying isTouchMe.
                    if (spaceStyle.getSelectPath() != null) {
                        // 判断点击点是否在线条内
                        Path path = spaceStyle.getSelectPath();
                        Path newPath = new Path();
                        newPath.reset();
                        Vertex2d center = screenShape.getCenter();
                        float centerX = center.getX();
                        float centerY = center.getY();
                        float halfWidth = screenShape.getWidth() / 2;
                        float halfHeight = screenShape.getHeight() / 2;
                        RectF displayRect = new RectF(centerX - halfWidth, centerY - halfHeight,
                                centerX + halfWidth, centerY + halfHeight);
                        newPath.addPath(path);
                        Matrix matrix = new Matrix();
                        // Scales uniformly by width alone; a screen width of 540 over an interior
                        // width of 1080 gives 0.5, so a path point at (200, 100) becomes (100, 50)
                        // before the offset.
                        float widthScale = screenShape.getWidth() / spaceMaterial.getInteriorWidth();
                        matrix.setScale(widthScale, widthScale);
                        matrix.postTranslate(displayRect.left, displayRect.top);// 取出来是居中的所以需要偏移
                        // The post calls apply scale, then offset to the display rectangle, then
                        // rotation about the on-screen center, so the rotation acts in screen
                        // coordinates.
                        matrix.postRotate(screenShape.getRotate(), centerX, centerY);
                        newPath.transform(matrix);
                        boolean isIn = contains(newPath, x, y);
                        if (isIn) {
                            // The panel may be null, for example for a kind with no panel, yet the
                            // touch still counts as handled.
                            MaterialPanel materialPanel = getSelectMaterialPanel(material);
                            touchView.setNowPanel(materialPanel);
                            return true;
                        }
                        continue;
                    }
                }
                // 判断点区域是否在素材内
                if (screenShape.isTouchMe(x, y)) {
                    MaterialPanel materialPanel = getSelectMaterialPanel(material);
                    touchView.setNowPanel(materialPanel);
                    return true;
                }
            }
        }
        return false;
    }

    public void setTextPanelListener(TextTransformPanel.TextPanelListener textPanelListener) {
        this.textPanelListener = textPanelListener;
    }

    public void setPIPPanelListener(PIPTransformPanel.PIPPanelListener pipPanelListener) {
        this.pipPanelListener = pipPanelListener;
    }

    public void setLayoutPanelListener(LayoutPanel.LayoutPanelListener layoutPanelListener) {
        this.layoutPanelListener = layoutPanelListener;
    }

    public void setSpacePanelListener(SpacePanel.SpacePanelListener spacePanelListener) {
        this.spacePanelListener = spacePanelListener;
    }

    public void setAddMediaListener(AddMediaListener addMediaListener) {
        this.addMediaListener = addMediaListener;
    }

    /**
     * Called with the slot material of the add button that was tapped.
     */
    public interface AddMediaListener {
        void onClickAddButton(Material selectMaterial);
    }

    public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Private, so only the chooser creates it.
         */
        private MyGestureListener() {
        }

        @Override
        public boolean onDown(MotionEvent e) {
            float x = e.getX();
            float y = e.getY();
            // The result of selectPanel becomes the return value of onDown.
            return selectPanel(x, y);
        }
    }

    /**
     * 添加按钮
     */
    public static class AddMediaButton extends TransformPanel {

        /**
         * Null until onInit, and the null checks below depend on that.
         */
        TransPanelButton addButton;

        @Override
        public void onInit() {
            super.onInit();

            // Builds its own screen shape and measure for the slot, then a centered add button 56
            // dp in size.
            Context context = touchView.getContext();
            //初始化真实屏幕形状
            screenShape = new ScreenShape(selectMaterial);
            //初始化数学形状
            measure = new MaterialMeasure(selectMaterial);
            addButton = new TransPanelButton(this);
            // 56 dp converted to pixels for the current screen density.
            int addButtonDeep = com.bumptech.glide.DisplayUtil.dip2px(context, 56.0F);
            addButton.config(context.getDrawable(R.mipmap.edit_add),
                    TransPanelButton.ButtonPosition.CENTRE, addButtonDeep, 0);
        }

        /**
         * The empty overrides draw no border or reference line, so only the add button is drawn.
         */
        @Override
        public void drawReferenceLine(Canvas canvas) {

        }

        @Override
        public void drawBorderInterior(Canvas canvas) {

        }

        @Override
        public void drawBorderExterior(Canvas canvas) {

        }

        @Override
        public void updateTransformPanel() {
            // Skips work until onInit has built the shape objects.
            if (measure == null) {
                return;
            }
            if (screenShape == null) {
                return;
            }
            //把数学形状顶点重绘制到屏幕的图形中
            List<Vertex2d> vertices = measure.getShapeVertices(parentPart);
            screenShape.vertexList.clear();
            for (Vertex2d vertex : vertices) {
                float[] arrays = MaterialMeasure.toShapeCanvas(this.shapeCanvasRect.width(), vertex).toArrays();
                Matrix matrix = new Matrix();
                matrix.setTranslate(this.shapeCanvasRect.left, this.shapeCanvasRect.top);
                matrix.mapPoints(arrays);
                this.screenShape.vertexList.add(new Vertex2d(arrays[0], arrays[1]));
            }
            if (addButton != null) {
                addButton.updateTransform();
                // The button shows only while the slot has no children.
                addButton.setVisible(selectMaterial != null && selectMaterial.getChildSize() == 0);
            }
        }

        @Override
        public void onReferenceLineChange(ReferenceLineOrientation orientation) {
        }

        /**
         * 测试按钮
         *
         * @param x 点x
         * @param y 点y
         * @return 是否选中按钮
         */
        public boolean testTouch(float x, float y) {
            // Before onInit there is no button, so the test gives false.
            if (addButton != null) {
                return addButton.testTouch(x, y);
            }
            return false;
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (addButton != null) {
                // Drawn at full opacity.
                addButton.draw(canvas, 255);
            }
        }
    }

}
