/*
 * Keeps a collage layout: dividing lines, horizontal, vertical and tilt controls, and child space
 * materials whose styles give each cell's shape. The shape-update hook and setLayoutPadding
 * compute the interior size less the padding on both sides. When that size changes, lines, styles
 * and controls are scaled by the ratio of new to old, and line intersections are worked out again.
 * The space padding, round and blur setters rebuild every child style. The lists are created in
 * onIniMaterial and replaced by clearAllControl, and the add methods need them to exist.
 */
package biz.renvania.ffplayerlibx.collage;

import android.graphics.Matrix;
import android.graphics.RectF;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.materials.base.CompositeMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.view.MaterialDrawVisitor;

import collage.LayoutStyle;

import layout.LayoutControl;
import layout.LayoutLine;
import layout.TiltControl;
import layout.VerticalControl;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼图的控制类
 */
public class LayoutMaterial extends CompositeMaterial {

    /**
     * 线组
     */
    private List<LayoutLine> layoutLines;
    /**
     * 线等比例缩放组
     */
    private List<LayoutLine> scaledLines;
    /**
     * 水平的控制器
     */
    private List<LayoutControl> horControls;

    /**
     * 垂直控制器
     */
    private List<VerticalControl> verControls;

    /**
     * 倾斜控制器
     */
    private List<TiltControl> tiltControls;

    /**
     * 样式id
     */
    private String name;


    /**
     * 间隔
     */
    private float layoutPadding = 0;


    /**
     * 去除间隔后的内部宽
     */
    private float paddingInteriorWidth = 2000;
    /**
     * 去除间隔后的内部高
     */
    private float paddingInteriorHeight = 2000;


    /**
     * Changed through setSpacePadding, which skips all work when the value is the same.
     */
    private float spacePadding = 0;

    private float spaceRound = 0;

    private float spaceBlurRadius = 0;

    /**
     * Cleared each time a MaterialDrawVisitor visits this material, and set again only through
     * setSpaceDrawing.
     */
    private boolean isSpaceDrawing;

    private LayoutStyle puzzleExtras;
    /**
     * 构造函数
     */
    public LayoutMaterial() {

    }

    /**
     * 缩放位置与大小
     */
    private void scalingToXY(float scaleX, float scaleY) {

        // One rectangle reused for mapping every control below.
        RectF f = new RectF();

        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY);


        // Rebuilt from scratch on every rescale. A source line is skipped when isCompareLine
        // matches it against lines already collected, so the list can be shorter than layoutLines.
        scaledLines = new ArrayList<>();
        for (LayoutLine sl : layoutLines) {
            if (!PolygonSpace.isCompareLine(scaledLines, sl)) {
                scaledLines.add(PolygonSpace.scalingToLine(sl, matrix, getInteriorWidth(), getInteriorHeight()));
            }
        }

        // 更新背景矢量形状
        for (int i = 0; i < getChildSize(); i++) {
            Material material = getChild(i);
            if (material instanceof SpaceMaterial) {
                SpaceStyle style = ((SpaceMaterial) material).getSpaceStyle();
                // Each space style is scaled by the same factors as the lines and controls, so
                // they stay aligned.
                style.scalingToXY(scaleX, scaleY);
            }

        }


        for (LayoutControl control : horControls) {
            // Each control's own rect is mapped through the scale matrix and the result is stored
            // as its location.
            f.set(control.rect);
            matrix.mapRect(f);
            control.setLocationRect(f);
        }


        for (VerticalControl control : verControls) {
            f.set(control.rect);
            matrix.mapRect(f);
            control.setLocationRect(f);
        }


        for (TiltControl control : tiltControls) {
            f.set(control.rect);
            matrix.mapRect(f);
            control.setLocationRect(f);

        }

        // Runs only after lines, styles and controls have all been moved, so intersections use the
        // new geometry.
        updateLineLayout();
    }


    private void updateAllSpacePadding() {
        // 更新背景矢量形状
        for (int i = 0; i < getChildSize(); i++) {
            Material material = getChild(i);
            if (material instanceof SpaceMaterial) {
                SpaceStyle style = ((SpaceMaterial) material).getSpaceStyle();
                style.updateMaterialShape();
            }

        }
    }


    private void updateSpaceShape() {

        // The padding is taken off both sides. An interior of 1000 x 800 with padding 20 gives 960
        // x 760.
        float w = getInteriorWidth() - this.layoutPadding * 2;
        float h = getInteriorHeight() - this.layoutPadding * 2;


        // Exact float comparison, so any change at all rescales. The padded size starts at 2000 x
        // 2000, so the first rescale from 2000 to 960 uses sx = 0.48.
        if (paddingInteriorWidth != w || paddingInteriorHeight != h) {
            float sx = w / paddingInteriorWidth;
            float sy = h / paddingInteriorHeight;

            scalingToXY(sx, sy);

            // Stored only after scaling, so the next call measures its ratio against the size just
            // applied.
            this.paddingInteriorWidth = w;
            this.paddingInteriorHeight = h;

        }

        // Runs even when the size is unchanged, so each call refreshes every child shape.
        updateAllSpacePadding();

    }

    /**
     * 增加水平控制布局
     *
     * @param control 水平控制
     */
    public void addHorizontalControlLayout(LayoutControl control) {
        // Null controls are ignored. A non-null one needs the list made by onIniMaterial or
        // clearAllControl.
        if (control == null) {
            return;
        }
        horControls.add(control);
    }

    /**
     * 添加线
     *
     * @param line 线
     */
    public void addLayoutLine(LayoutLine line) {
        if (line == null) {
            return;
        }
        layoutLines.add(line);
    }

    /**
     * 添加倾斜控制器
     *
     * @param control 倾斜控制器
     */
    public void addTiltControlLayout(TiltControl control) {
        if (control == null) {
            return;
        }
        tiltControls.add(control);
    }

    /**
     * 增加垂直控制布局
     *
     * @param control 垂直控制
     */
    public void addVerticalControlLayout(VerticalControl control) {
        if (control == null) {
            return;
        }
        verControls.add(control);
    }

    /**
     * 清空所有的控制器
     */
    public void clearAllControl() {
        // Resets only these four lists. scaledLines and the padded interior size keep their old
        // values.
        horControls = new ArrayList<>();
        verControls = new ArrayList<>();
        tiltControls = new ArrayList<>();
        layoutLines = new ArrayList<>();
    }


    @Override
    public Material instanceCloneMaterial() {
        return null;
    }

    @Override
    public MaterialPartMeo instanceCreateMemento() {
        return null;
    }

    /**
     * @return 水平分割线列表
     */
    public List<LayoutControl> getHorControls() {
        return horControls;
    }

    /**
     * 获得拼图线的列表
     *
     * @return 拼图线的列表
     */
    public List<LayoutLine> getLayoutLines() {
        return layoutLines;
    }

    public float getLayoutPadding() {
        return layoutPadding;
    }

    /**
     * @return 获得拼图的样式id
     */
    public String getName() {
        return name;
    }

    public float getPaddingInteriorHeight() {
        return paddingInteriorHeight;
    }

    public float getPaddingInteriorWidth() {
        return paddingInteriorWidth;
    }

    public LayoutStyle getPuzzleExtras() {
        return puzzleExtras;
    }

    public List<LayoutLine> getScaledLines() {
        return scaledLines;
    }

    public float getSpaceBlurRadius() {
        return spaceBlurRadius;
    }

    public float getSpacePadding() {
        return spacePadding;
    }

    public float getSpaceRound() {
        return spaceRound;
    }

    /**
     * @return 倾斜控制表
     */
    public List<TiltControl> getTiltControls() {
        return tiltControls;
    }

    /**
     * @return 垂直分割线列表
     */
    public List<VerticalControl> getVerControls() {
        return verControls;
    }

    /**
     * @return 是否是空的背景状态
     */
    public boolean isSpaceDrawing() {
        return isSpaceDrawing;
    }

    @Override
    public void onAcceptAction(MaterialVisitor visitor) {
        // The flag is reset before the visitor callback, so a drawing pass starts out in the
        // non-empty state.
        if (visitor instanceof MaterialDrawVisitor) {
            isSpaceDrawing = false;
        }
        visitor.onLayoutMaterial(this);
    }


    @Override
    public void onIniMaterial() {
        horControls = new ArrayList<>();
        verControls = new ArrayList<>();
        tiltControls = new ArrayList<>();
        layoutLines = new ArrayList<>();
    }

    @Override
    public void onUpdatePlayTime(PlayTime playTime) {

    }

    @Override
    public void onUpdateShape() {
        super.onUpdateShape();

        // Runs after the base shape update and may rescale the whole layout if the padded size
        // changed.
        updateSpaceShape();
    }

    /**
     * 设置间隔
     *
     * @param padding 间隔
     */
    public void setLayoutPadding(float padding) {

        // Equal values return without a rebuild. A new value rescales through updateSpaceShape,
        // because the padded interior shrinks or grows.
        if (layoutPadding == padding) {
            return;
        }
        this.layoutPadding = padding;

        updateSpaceShape();

    }


    /**
     * 设置名称
     *
     * @param name 名称
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setPuzzleExtras(LayoutStyle puzzleExtras) {
        this.puzzleExtras = puzzleExtras;
    }

    /**
     * 设置空背景区域图片模糊半径
     *
     * @param spaceBlurRadius 图片模糊半径
     */
    public void setSpaceBlurRadius(float spaceBlurRadius) {
        // Polygon styles rebuild their paths and other styles rebuild their shapes, so the new
        // value is picked up by every child space.
        this.spaceBlurRadius = spaceBlurRadius;

        // 更新所有空背景区域的形状
        for (int i = 0; i < getChildSize(); i++) {
            Material material = getChild(i);
            if (material instanceof SpaceMaterial) {

                SpaceStyle style = ((SpaceMaterial) material).getSpaceStyle();

                if (style instanceof PolygonSpace) {
                    PolygonSpace polygonSpace = (PolygonSpace) style;
                    polygonSpace.buildPath();
                } else {
                    style.updateMaterialShape();
                }

            }

        }
    }

    /**
     * 设置是否空背景状态
     *
     * @param spaceDrawing 是否空背景状态
     */
    public void setSpaceDrawing(boolean spaceDrawing) {
        isSpaceDrawing = spaceDrawing;
    }

    /**
     * 设置拼图空背景区域间隙
     *
     * @param spacePadding 拼图空背景区域间隙
     */
    public void setSpacePadding(float spacePadding) {
        // Unlike the round and blur setters, this one skips the rebuild when the value is
        // unchanged.
        if (this.spacePadding == spacePadding) {
            return;
        }
        this.spacePadding = spacePadding;

        updateAllSpacePadding();

    }

    /**
     * 设置空背景区域圆角
     *
     * @param spaceRound 圆角
     */
    public void setSpaceRound(float spaceRound) {
        // Runs no equality check, so every call rebuilds all child shapes.
        this.spaceRound = spaceRound;

        // 更新所有空背景区域的形状
        for (int i = 0; i < getChildSize(); i++) {
            Material material = getChild(i);
            if (material instanceof SpaceMaterial) {

                SpaceStyle style = ((SpaceMaterial) material).getSpaceStyle();

                // Only polygon styles have buildPath; other styles use the general shape update.
                if (style instanceof PolygonSpace) {
                    PolygonSpace polygonSpace = (PolygonSpace) style;
                    polygonSpace.buildPath();
                } else {
                    style.updateMaterialShape();
                }

            }
        }
    }

    /**
     * 更新拼图布局
     */
    public void updateLineLayout() {

        // Clears old intersection points first, so none from the previous layout are left when
        // polygon styles recompute from the lines.
        for (LayoutLine line : layoutLines) {
            line.intersectPoints.clear();
        }

        for (int i = 0; i < getChildSize(); i++) {
            Material material = getChild(i);
            if (material instanceof SpaceMaterial) {
                SpaceStyle style = ((SpaceMaterial) material).getSpaceStyle();

                if (style instanceof PolygonSpace) {
                    PolygonSpace polygonSpace = (PolygonSpace) style;
                    // Line data is refreshed before the path is built from it, for each polygon
                    // cell.
                    polygonSpace.changeLineData();
                    polygonSpace.buildPath();
                }
            }
        }

        // Lines refresh only after every polygon has been rebuilt.
        for (LayoutLine line : layoutLines) {
            line.refresh();
        }

    }


}
