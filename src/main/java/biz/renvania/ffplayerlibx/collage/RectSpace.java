/*
 * Builds a rectangular collage cell that is drawn as a plain rectangle, a rounded rectangle or an
 * inscribed circle. onUpdateMaterialShape sizes drawRect from the fitted GL shape and insets it by
 * blurRadius. onDrawSpace and pushFrame both derive their shape from drawRect. Edge drags and
 * scalingToXY change layoutLocation, and the drags then refresh the shape through
 * updateMaterialShape.
 */
package biz.renvania.ffplayerlibx.collage;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;

import layout.HintLayoutListener;

public class RectSpace extends SpaceStyle {

    private RectF interiorRect = new RectF();

    private boolean isCircular;
    /**
     * Replaced by a new Path in pushFrame, and only while drawRect is non-empty; otherwise the
     * previous path is kept.
     */
    private Path sapcePath = new Path();
    private RectF drawRect = new RectF();

    @Override
    public Path getSelectPath() {
        return null;
    }

    @Override
    public Path getStylePath() {
        return sapcePath;
    }

    public boolean isCircular() {
        return isCircular;
    }

    @Override
    public boolean isClipSpace() {
        if (layoutMaterial == null) {
            return false;
        }

        // Clipping is needed only for a circle, rounded corners or an active blur filter; without
        // a material it is never needed.
        return isCircular || roundScale != 0 || spaceBlurFilter != null;
    }

    @Override
    public void onDrawSpace(Canvas canvas) {
        // 不需要Padding
        if (isCircular) {
            // The radius is half the smaller side minus 5; a 200x120 drawRect gives 55.
            canvas.drawCircle(drawRect.left + drawRect.width() / 2,
                    drawRect.top + drawRect.height() / 2,
                    Math.min(drawRect.width(),drawRect.height()) / 2 -5, clipPaint);
        }else if (roundScale != 0) {
            // For example, a 200x120 drawRect with roundScale 0.5 gets corner radius 30.
            float r = Math.min(drawRect.width(), drawRect.height()) / 2 * roundScale;
            canvas.drawRoundRect(drawRect, r, r, clipPaint);
        } else {
            canvas.drawRect(drawRect, clipPaint);
        }
    }

    @Override
    public void onUpdateMaterialShape() {
        VertexShape vertexShape = getGLDrawShape();
        PointF fitSize = VertexShape.fitSize(vertexShape.width, vertexShape.height);
        interiorRect.set(0, 0, fitSize.x, fitSize.y);
        // Inset by blurRadius on each side; a 400x300 fit with blur 10 gives (10, 10, 390, 290).
        drawRect.set(interiorRect);
        // 兼容Blur矩阵
        drawRect.left += blurRadius;
        drawRect.top += blurRadius;
        drawRect.right -= blurRadius;
        drawRect.bottom -= blurRadius;
    }

    @Override
    public void onUpdateShapeRect(RectF shapeRect) {
        float spacePadding = layoutMaterial.getSpacePadding();
        float inWidth = shapeRect.width();
        float inHeight = shapeRect.height();
        // Padding is capped at half a side minus 10, so with non-negative padding each side ends
        // at least 20 long. For example, width 30 and padding 8 give margin 5, leaving 20.
        float tmpMargin = inWidth / 2 - 10;
        float tml = inHeight / 2 - 10;

        if (tmpMargin > spacePadding) {
            shapeRect.left += spacePadding;
            shapeRect.right -= spacePadding;
        } else {
            shapeRect.left += tmpMargin;
            shapeRect.right -= tmpMargin;
        }
        if (tml > spacePadding) {
            shapeRect.top += spacePadding;
            shapeRect.bottom -= spacePadding;
        } else {
            shapeRect.top += tml;
            shapeRect.bottom -= tml;
        }
    }

    @Override
    public void pushFrame() {
        super.pushFrame();
        if (drawRect != null && drawRect.width() > 0 && drawRect.height() > 0) {
            Path tmpPath = new Path();
            if (isCircular) {
                tmpPath.addCircle(drawRect.left + drawRect.width() / 2,
                        drawRect.top + drawRect.height() / 2, Math.min(drawRect.width(),drawRect.height()) / 2 -5, Path.Direction.CCW);
            } else {
                // With roundScale 0 the radius is 0, so this yields a plain rectangle.
                float r = Math.min(drawRect.width(), drawRect.height()) / 2 * roundScale;
                tmpPath.addRoundRect(drawRect, r, r, Path.Direction.CCW);
            }
            sapcePath = tmpPath;
        }
    }

    @Override
    public void addTopLayout(HintLayoutListener layoutListener) {

    }

    @Override
    public void addBottomLayout(HintLayoutListener layoutListener) {

    }

    @Override
    public void addLeftLayout(HintLayoutListener layoutListener) {

    }

    @Override
    public void addRightLayout(HintLayoutListener layoutListener) {

    }

    @Override
    public float centreDistance(HintLayoutListener layoutListener) {
        return 0;
    }

    /**
     * 接口描述：往上边拉伸
     *
     * @param f 移动距离
     */
    @Override
    public void changeTopMobile(float f) {
        // A positive f moves the top edge down in screen coordinates; updateMaterialShape then
        // recomputes the drawn shape. The other three edges work the same way.
        layoutLocation.top += f;
        updateMaterialShape();
    }

    /**
     * 接口描述：往下边拉伸
     *
     * @param f 移动距离
     */
    @Override
    public void changeBottomMobile(float f) {
        layoutLocation.bottom += f;
        updateMaterialShape();
    }

    /**
     * 接口描述：往左边拉伸
     *
     * @param f 移动距离
     */
    @Override
    public void changeLeftMobile(float f) {
        layoutLocation.left += f;
        updateMaterialShape();
    }

    /**
     * 接口描述：往右边拉伸
     *
     * @param f 移动距离
     */
    @Override
    public void changeRightMobile(float f) {
        layoutLocation.right += f;
        updateMaterialShape();
    }

    @Override
    public boolean contains(float x, float y) {
        // Tests only the layout rectangle, ignoring rounded corners and the circle.
        return layoutLocation.contains(x, y);
    }

    /**
     * 接口描述：通用接口
     *
     * @param sx x方向缩放
     * @param sy Y方向缩放
     */
    @Override
    public void scalingToXY(float sx, float sy) {
        RectF rectF = new RectF();
        Matrix matrix = new Matrix();
        // Scales about the origin; (10, 20, 110, 220) with sx 2 and sy 0.5 becomes (20, 10, 220,
        // 110).
        matrix.setScale(sx, sy);
        getLocationRect(rectF);
        matrix.mapRect(rectF);
        setLocationRect(rectF);
    }

    public void setCircular(boolean circular) {
        isCircular = circular;
        // Rebuilds the style path at once so getStylePath reflects the new shape.
        pushFrame();
    }

    public void setRound(float round) {

    }
}
