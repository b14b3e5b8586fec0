/*
 * Panel for a whole sequence of materials rather than one. onInit builds the sequence, an empty
 * shape list, the root part and a serial task runner for presses. resetScreenRectList turns each
 * material's measured vertices into screen points on the square canvas. PanelDownListener reads
 * that list to find the pressed material, and subclasses supply the sequence and the per-material
 * panels.
 */
package biz.renvania.ffplayerlibx.view.panel;

import android.graphics.Canvas;
import android.graphics.Matrix;

import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.materials.base.Material;

import java.util.ArrayList;
import java.util.List;

import shape.MaterialMeasure;
import shape.MaterialSequence;
import shape.ScreenShape;

public abstract class SequencePanel extends biz.renvania.ffplayerlibx.view.panel.MaterialPanel {

    /**
     * Null until onInit; PanelDownListener declines presses while it is null.
     */
    protected task.BackgroundTaskRunner disposeTack; // 串行执行点击处理

    private biz.renvania.ffplayerlibx.view.panel.PanelDownListener gestureListener; // 面板点击动作监听

    protected Material parentPart;              // 此面板所属部件

    protected MaterialSequence materialSequence;     // 素材链表

    /**
     * Its contents are swapped only after all new shapes are built, so a failure midway keeps the
     * old shapes.
     */
    protected List<ScreenShape> screenShapeList; // 屏幕坐标系中的形状列表

    /**
     * Returns a new measure on each call; subclasses may override it to measure differently.
     */
    public MaterialMeasure getAMaterialMeasure(Material material) {
        return new MaterialMeasure(material);
    }

    /**
     * 初始化方法
     */
    @Override
    public void onInit() {
        // 获取素材链表
        materialSequence = createMaterialSequence();
        // 屏幕坐标系中的形状列表
        screenShapeList = new ArrayList<>();
        parentPart = touchView.getRootPart();
        gestureListener = new biz.renvania.ffplayerlibx.view.panel.PanelDownListener(this);

        disposeTack = new task.BackgroundTaskRunner();
    }

    /**
     * 重新确定矩形区域列表
     */
    public void resetScreenRectList() {
        // 形状列表
        List<ScreenShape> tempList = new ArrayList<>();
        // 遍历素材
        for (Material m : materialSequence.getMaterials()) {
            if (m == null) {
                continue;
            }
            // The shape is added before its vertices, so a material whose measure yields no
            // vertices still gets an empty shape.
            ScreenShape tempShape = new ScreenShape(m);
            tempList.add(tempShape);
            // 根据素材的度量信息生成相应的形状
            MaterialMeasure measure = getAMaterialMeasure(m);
            ArrayList<Vertex2d> list = measure.getShapeVertices(m.getParent());
            for (Vertex2d vertex2d : list) {
                // 转换到操控区域坐标系中
                final float[] pts = MaterialMeasure.toShapeCanvas(shapeCanvasRect.width(), vertex2d).toArrays();
                Matrix matrix = new Matrix();
                matrix.setTranslate(shapeCanvasRect.left, shapeCanvasRect.top);
                matrix.mapPoints(pts);
                Vertex2d screenPos = new Vertex2d(pts[0], pts[1]);
                tempShape.vertexList.add(screenPos);
            }
        }

        screenShapeList.clear();
        screenShapeList.addAll(tempList);
    }

    public void updateChooserRect() {
        // Does nothing before onInit, while the sequence is still null.
        if(materialSequence != null){
            materialSequence.updateSequence();
            resetScreenRectList();
        }
    }

    /**
     * 创建素材序列
     *
     * @return 素材序列
     */
    public abstract MaterialSequence createMaterialSequence();

    public abstract MaterialPanel getSelectMaterialPanel(Material material);

    public abstract MaterialPanel getCropPanel(Material material);

    public abstract MaterialPanel getShapePanel(Material material);

    public abstract MaterialPanel getMaskPanel(Material material);

    @Override
    public void onDraw(Canvas canvas) {

    }
}
