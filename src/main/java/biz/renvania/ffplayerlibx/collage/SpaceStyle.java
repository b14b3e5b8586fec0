/*
 * An abstract shape for one SpaceMaterial. It holds the layout rectangle and converts it into the
 * material's vertex shape and a blur-enlarged shape. It also derives the clip and padding paints
 * from the parent LayoutMaterial's blur, padding and rounding settings. Subclasses supply the
 * paths, hit test, drawing and neighbour moves. clipTexture is a DeferredSurfaceWrapper built
 * around SpaceStyleCallback objects, which route onDraw to drawSpace and getPoint to
 * computeSpaceTextureSize. setSpaceMaterial must precede setLocationRect and getSpaceTextureSize,
 * because both dereference spaceMaterial.
 */
package biz.renvania.ffplayerlibx.collage;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import biz.renvania.ffplayerlibx.RenderSizerHolder;
import biz.renvania.ffplayerlibx.graphics.utils.PointProvider;
import biz.renvania.ffplayerlibx.graphics.utils.RectVertexShape;
import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;
import biz.renvania.ffplayerlibx.materials.base.Material;

import layout.HintLayoutListener;

import render.BaseCanvasTexture;

import video.texture.DeferredSurfaceWrapper;

import java.util.UUID;

/**
 * 边框样式接口
 * 边框的样式，对应材质（SpaceMaterial）的形状
 */
public abstract class SpaceStyle implements HintLayoutListener {

    /**
     * 边框对应的材质
     */
    protected SpaceMaterial spaceMaterial;

    /**
     * Created in the constructor and never reassigned.
     */
    private BaseCanvasTexture clipTexture;

    /**
     * Filled only by setSpaceMaterial, from the material's parent at that moment. It stays null
     * when that parent is not a LayoutMaterial, which skips the blur, padding and rounding
     * updates.
     */
    protected LayoutMaterial layoutMaterial;

    /**
     * 圆角比例值
     */
    protected float roundScale;

    /**
     * Layout blur radius after scaling to interior units in updateBlurRadius.
     */
    protected float blurRadius;

    /**
     * Non-null only while blur is active. getGLDrawShape switches to blurShape whenever it is set.
     */
    protected BlurMaskFilter spaceBlurFilter;

    /**
     * 布局的位置
     */
    protected RectF layoutLocation;
    private boolean isFreedomLocation;

    protected String id;

    protected Paint clipPaint;

    protected Paint paddingPaint;

    /**
     * Fixed shift of -1000 on both axes, applied to a copy of layoutLocation at the start of
     * updateMaterialShape.
     */
    private final Matrix normMatrix;

    /**
     * 透明画笔
     */
    private final Paint clearPaint;

    private PointProvider texSizeCallback;

    /**
     * The material's rectangle grown by twice the layout blur radius on each side, or the plain
     * rectangle when blur is 0.
     */
    protected RectVertexShape blurShape;
    // 放置 模糊扩大边界的shape
    protected RectF blurShapeRect;


    /**
     * Static entry point that lets the callbacks reach the private sizing method.
     */
    public static Point computeTextureSize(SpaceStyle spaceStyle) {
        return spaceStyle.computeSpaceTextureSize();
    }

    private Point computeSpaceTextureSize() {
        Point size;
        // Without a parent, the base size from the holder is returned directly. With a parent, the
        // result is a square sized from the sibling count.
        if (this.spaceMaterial.getParent() != null) {
            RenderSizerHolder sizerHolder = RenderSizerHolder.getInstance();
            Point baseSize = sizerHolder.getBaseSize();//基础大小
            size = new Point();
            int ratio = (int) Math.round(spaceMaterial.getParent().getChildSize());
            if (ratio == 0) {
                size.x = size.y = baseSize.x;
            } else {
                // Side is round(sqrt(base area / children) × 1.2), capped at the base width. For
                // example, base 1920 by 1080 with 4 children gives 518400, sqrt 720, so a square
                // of 864. With 0 children the side is the base width.
                double v = (baseSize.x * baseSize.y / (double) ratio);
                size.y = size.x = (int) Math.round(Math.sqrt(v) * 1.2f);
                int baseWidth = baseSize.x;
                if (size.y > baseWidth) {
                    size.y = baseWidth;
                    size.x = baseWidth;
                }
            }
            // The square is handed to the holder's sizer before being returned.
            sizerHolder.sizer.getCanvasRenderTextureSize(size);
        } else {
            return RenderSizerHolder.getInstance().getBaseSize();//基础大小
        }
        return size;
    }

    public SpaceStyle() {
        // Random UUID with the dashes removed, giving 32 hex characters.
        this.id = UUID.randomUUID().toString().replaceAll("-", "");
        layoutLocation = new RectF();
        normMatrix = new Matrix();
        normMatrix.postTranslate(-1000, -1000);
        clipPaint = new Paint();
        clipPaint.setStyle(Paint.Style.FILL);
        clipPaint.setAlpha(0);
        clipPaint.setColor(Color.BLACK);
        clipPaint.setAntiAlias(true);
        clearPaint = new Paint();
        // CLEAR transfer mode, used by drawSpace to wipe the whole canvas to transparent.
        clearPaint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.CLEAR));
        paddingPaint = new Paint();
        paddingPaint.setStyle(Paint.Style.STROKE);
        paddingPaint.setColor(Color.BLACK);
        // DST_OUT erases whatever lies under the stroke. The width of 100 is replaced by
        // updateSpacePadding on every shape update.
        paddingPaint.setStrokeWidth(100);
        paddingPaint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_OUT));
        paddingPaint.setAntiAlias(true);

        texSizeCallback = new SpaceStyleCallback(this);
        DeferredSurfaceWrapper wrapper = new DeferredSurfaceWrapper(texSizeCallback);
        wrapper.reusable = false;
        wrapper.setSizeProvider(new SpaceStyleCallback(this));
        clipTexture = wrapper;
        blurShape = new RectVertexShape(1000, 1000);
        blurShapeRect = new RectF();
    }

    /**
     * 获取边框布局的位置
     *
     * @param outRectF 接收布局位置
     */
    @Override
    public void getLocationRect(RectF outRectF) {
        outRectF.set(layoutLocation);
    }

    /**
     * 设置边框布局的位置
     *
     * @param locationRectF 布局位置
     */
    @Override
    public void setLocationRect(RectF locationRectF) {
        // Stores a copy of the rectangle, then rebuilds the shapes and paints.
        layoutLocation.set(locationRectF);
        updateMaterialShape();
    }


    /**
     * Recomputed on each call rather than cached.
     */
    public Point getSpaceTextureSize() {
        return texSizeCallback.getPoint();
    }

    public void updateMaterialShape() {
        // Works on a copy, so layoutLocation keeps its unshifted values.
        RectF rectF = new RectF(layoutLocation);
        normMatrix.mapRect(rectF);
        float paddingSize = 0;
        Material parent = spaceMaterial.getParent();
        // Padding comes from the cached layoutMaterial, while the shape step below checks the
        // current parent.
        if (layoutMaterial != null) {
            paddingSize = layoutMaterial.getLayoutPadding();
        }
        if (parent instanceof LayoutMaterial) {
            LayoutMaterial layoutMaterial = (LayoutMaterial) parent;
            // Skipped while the parent's spaceDrawing flag is set; SpaceMaterial.onAcceptAction
            // raises that flag during a draw visit.
            if (!layoutMaterial.isSpaceDrawing()) {//只有没渲染分格时才做处理

                // 父视图的宽高
                float parentWidth = parent.getShapeWidth();
                float parentHeight = parent.getShapeHeight();
                Matrix matrix = new Matrix();
                // Example: a parent of 1600 by 1200 with padding 20 translates by x = 200 + 20 =
                // 220 and y = 400 + 20 = 420.
                float x = (2000.0f - parentWidth) / 2f;
                float y = (2000.0f - parentHeight) / 2f;
                matrix.setTranslate(x + paddingSize, y + paddingSize);

                matrix.mapRect(rectF);
                onUpdateShapeRect(rectF);

                VertexShape vertexShape = spaceMaterial.getShape();
                if (vertexShape instanceof RectVertexShape) {
                    RectVertexShape rectVertexShape = (RectVertexShape) vertexShape;
                    // Hands over the per-call rectF, so the material shape and layoutLocation
                    // never share an object.
                    rectVertexShape.sourceRect = rectF;
                    rectVertexShape.gravity = 0;
                    rectVertexShape.update();
                }
                float blurRadius = layoutMaterial.getSpaceBlurRadius();
                // With layout blur 10, each side moves out by 20. blurShapeRect is reused between
                // calls.
                if (blurRadius != 0) {
                    blurShapeRect.set(rectF);
                    blurShapeRect.left -= blurRadius * 2;
                    blurShapeRect.top -= blurRadius * 2;
                    blurShapeRect.right += blurRadius * 2;
                    blurShapeRect.bottom += blurRadius * 2;
                    blurShape.sourceRect = blurShapeRect;
                    blurShape.gravity = 0;
                    blurShape.update();
                } else {
                    blurShape.sourceRect = rectF;
                    blurShape.gravity = 0;
                    blurShape.update();
                }
            }
        }

        // These run even when the shape step was skipped. Padding follows onUpdateMaterialShape,
        // and pushFrame runs last.
        updateBlurRadius();
        updateRoundScale();
        spaceMaterial.notifyUpdateShape();
        onUpdateMaterialShape();
        updateSpacePadding();
        pushFrame();
    }

    public void updateBlurRadius() {
        if (layoutMaterial != null) {
            // The layout radius is scaled by interior width over shape width, and the filter
            // radius is half of that, capped at a quarter of the smaller interior side. Example:
            // radius 40 with interior 500 and shape width 1000 gives 20, so the filter radius is
            // 10.
            float radius = layoutMaterial.getSpaceBlurRadius();
            if (radius != 0) {
                float spaceWidth = spaceMaterial.getInteriorWidth();
                float spaceHeight = spaceMaterial.getInteriorHeight();
                float maxRadius = Math.min(spaceWidth, spaceHeight) * 0.25f;
                float ratio = spaceWidth / spaceMaterial.getShapeWidth();
                radius = radius * ratio;
                float filterRadius = radius / 2.0f;
                if (filterRadius > maxRadius)
                    filterRadius = maxRadius;
                spaceBlurFilter = new BlurMaskFilter(filterRadius, BlurMaskFilter.Blur.NORMAL);
                clipPaint.setMaskFilter(spaceBlurFilter);
                paddingPaint.setMaskFilter(spaceBlurFilter);
                blurRadius = radius;
            } else {
                spaceBlurFilter = null;
                clipPaint.setMaskFilter(null);
                paddingPaint.setMaskFilter(null);
                blurRadius = 0;
            }
        }
    }

    public void onUpdateShapeRect(RectF rectF) {

    }

    public abstract void onUpdateMaterialShape();

    public void updateSpacePadding() {
        float padding = 0;
        if (layoutMaterial != null) {
            padding = layoutMaterial.getSpacePadding();
            // The stroke width is twice the padding, scaled by interior width over shape width.
            // Example: padding 5 with a ratio of 0.5 gives a stroke of 5.
            padding = padding * 2.0f;
            float ratio = spaceMaterial.getInteriorWidth() / spaceMaterial.getShapeWidth();
            padding = padding * ratio;
        }
        paddingPaint.setStrokeWidth(padding);
    }

    public void updateRoundScale() {
        if (layoutMaterial != null) {
            // Example: a space round of 200 gives a roundScale of 0.1.
            roundScale = layoutMaterial.getSpaceRound() / 2000.0f;
        }
    }

    public boolean isFreedomLocation() {
        return isFreedomLocation;
    }

    public void setFreedomLocation(boolean freedomLocation) {
        isFreedomLocation = freedomLocation;
    }

    /**
     * 获取边框ID
     *
     * @return 边框ID
     */
    public String getId() {
        return id;
    }

    /**
     * 获取边框名称
     *
     * @return 默认返回空
     */
    @Override
    public String getName() {
        // Always null, and setName below ignores its argument, so a style has no name of its own.
        return null;
    }

    public void setName(String name) {

    }

    /**
     * 获取当前样式的对应的边框形状路径（轮廓）
     *
     * @return 子类实现
     */
    public abstract Path getStylePath();

    /**
     * 获取当前样式的对应的边框形状的选区（选择区域）
     *
     * @return 子类实现
     */
    public abstract Path getSelectPath();

    /**
     * 绘制边框到Canvas上
     *
     * @param canvas 画布
     */
    public void drawSpace(Canvas canvas) {
        // The canvas is cleared fully before the subclass draws, so nothing from an earlier frame
        // remains.
        canvas.drawPaint(clearPaint);
        onDrawSpace(canvas);
    }

    public abstract void onDrawSpace(Canvas canvas);

    /**
     * 边框是否用于图像裁剪
     *
     * @return false 不用于
     */
    public abstract boolean isClipSpace();

    /**
     * 设置边框对应的材质
     *
     * @param spaceMaterial 到边框材质
     */
    public void setSpaceMaterial(SpaceMaterial spaceMaterial) {
        // The parent is read only here, so reparenting the material later does not change
        // layoutMaterial.
        this.spaceMaterial = spaceMaterial;
        Material parent = this.spaceMaterial.getParent();
        if (parent instanceof LayoutMaterial) {
            this.layoutMaterial = (LayoutMaterial) parent;
        }
    }

    /**
     * 检测点是否在边框内（控件内）
     *
     * @param x x坐标
     * @param y y坐标
     * @return true 在控件内
     */
    public abstract boolean contains(float x, float y);


    /**
     * 在边框上添加基准控件
     *
     * @param listener 基准控件
     */
    @Override
    public abstract void addTopLayout(HintLayoutListener listener);

    /**
     * 在边框下添加基准控件
     *
     * @param listener 基准控件
     */
    @Override
    public abstract void addBottomLayout(HintLayoutListener listener);

    /**
     * 在边框左添加基准控件
     *
     * @param listener 基准控件
     */
    @Override
    public abstract void addLeftLayout(HintLayoutListener listener);

    /**
     * 在边框右添加基准控件
     *
     * @param listener 基准控件
     */
    @Override
    public abstract void addRightLayout(HintLayoutListener listener);


    /**
     * 改变上边框位置
     *
     * @param percent 进度百分比
     */
    @Override
    public abstract void changeTopMobile(float percent);

    /**
     * 改变下边框位置
     *
     * @param percent 进度百分比
     */
    @Override
    public abstract void changeBottomMobile(float percent);

    /**
     * 改变左边框位置
     *
     * @param percent 进度百分比
     */
    @Override
    public abstract void changeLeftMobile(float percent);

    /**
     * 改变右边框位置
     *
     * @param percent 进度百分比
     */
    @Override
    public abstract void changeRightMobile(float percent);

    /**
     * 计算两个对象的中心位置
     *
     * @param hintLayout 参考对象
     * @return 距离
     */
    public abstract float centreDistance(HintLayoutListener hintLayout);

    /**
     * 缩放样式以到达指定坐标
     *
     * @param toX 目标x坐标
     * @param toY 目标Y坐标
     */
    public abstract void scalingToXY(float toX, float toY);

    /**
     * 获取渲染用的形状
     *
     * @return 渲染用的形状
     */
    public VertexShape getGLDrawShape() {
        // While blur is active, rendering uses the enlarged blurShape so the blurred edge is not
        // cut off at the material's bounds.
        if (spaceBlurFilter != null) {//模糊时，shape用blur的
            return blurShape;
        }
        return spaceMaterial.getShape();
    }

    public BaseCanvasTexture getClipTexture() {
        return clipTexture;
    }

    public void pushFrame() {
        // Stamps clipTexture with the current wall-clock milliseconds, then asks the material's
        // background drawer, if any, to push a frame as well.
        clipTexture.setTimestamp(System.currentTimeMillis());
        SpaceMaterial material = spaceMaterial;
        if (material != null) {
            SpaceBgDraw bgDraw = material.getBgDraw();
            if (bgDraw != null) {
                bgDraw.pushFrame();
            }
        }
    }
}
