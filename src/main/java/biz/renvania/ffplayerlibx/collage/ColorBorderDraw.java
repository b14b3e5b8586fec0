/*
 * Draws a stroked outline along the path of the space material's style, using one shared paint
 * that holds either a solid color or a repeating bitmap texture. The color, texture and width
 * setters each change that paint and then call pushFrame. outSizeScale reports how much larger the
 * output is than the interior once a maxBorderWidth margin is added on every side. onDrawSpace
 * reverses that enlargement and shifts by the margin before it strokes the path.
 */
package biz.renvania.ffplayerlibx.collage;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;

/**
 * 颜色图像边框绘制类
 */
public class ColorBorderDraw extends SpaceBgDraw {

    /**
     * 边框颜色
     */
    private int borderColor = Color.TRANSPARENT;


    /**
     * 边框贴图
     */
    private String borderTexture;

    /**
     * 边框宽度
     */
    private float borderWidth;


    /**
     * 最大边框宽度
     */
    public float maxBorderWidth = 500;

    /**
     * Shared stroke paint for every draw. The color and texture setters overwrite each other's
     * settings on it, so whichever one ran last decides how the border looks.
     */
    protected Paint borderPaint;


    /**
     * 构造函数
     */
    public ColorBorderDraw() {
        super();
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
    }

    /**
     * @return 获得边框的颜色
     */
    public int getBorderColor() {
        return borderColor;
    }

    /**
     * @return 获得边框的纹理路径
     */
    public String getBorderTexture() {
        return this.borderTexture;
    }

    /**
     * @return 获得边框的宽度
     */
    public float getBorderWidth() {
        return borderWidth;
    }

    @Override
    public void onDrawSpace(Canvas canvas) {
        // With no space material there is nothing to measure, and outSizeScale would dereference
        // null.
        if (spaceMaterial == null) {
            return;
        }

        PointF sizeScale = this.outSizeScale();
        // Reverses the enlargement from outSizeScale. With an interior width of 1000 and
        // maxBorderWidth 500 the factor is 2000/1000 = 2, so the canvas is drawn at half scale.
        canvas.scale(1 / sizeScale.x, 1 / sizeScale.y);

        // This translate comes after the scale, so it is in the scaled coordinates. It moves the
        // path origin past the left and top margin so the stroke is not cut off there.
        canvas.translate(maxBorderWidth, maxBorderWidth);

        SpaceStyle spaceStyle = spaceMaterial.getSpaceStyle();
        Path borderPath = null;
        if (spaceStyle != null) {
            borderPath = spaceStyle.getStylePath();
        }
        if (borderPath != null) {
            canvas.drawPath(borderPath, borderPaint);
        }
    }

    /**
     * 返回缩放的比例
     *
     * @return 缩放的比例
     */
    @Override
    public PointF outSizeScale() {
        PointF sizeScale = new PointF();
        // Interior width plus a margin on each side, over the interior width. For 1000 and 500
        // this gives (1000 + 1000) / 1000 = 2. An interior size of zero makes the float division
        // give infinity or NaN instead of throwing.
        sizeScale.x = (2 * maxBorderWidth + spaceMaterial.getInteriorWidth()) / spaceMaterial.getInteriorWidth();
        sizeScale.y = (2 * maxBorderWidth + spaceMaterial.getInteriorHeight()) / spaceMaterial.getInteriorHeight();
        return sizeScale;
    }

    /**
     * 设置边框颜色
     *
     * @param borderColor 边框颜色
     */
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        // Removes any texture shader so the solid color shows. A BitmapShader left from
        // setBorderTexture would otherwise keep painting over the color.
        borderPaint.setShader(null);
        borderPaint.setColor(borderColor);
        pushFrame();
    }

    /**
     * 设置边框贴图
     *
     * @param borderTexture 边框贴图路径
     * @param bitmap        贴图
     */
    public void setBorderTexture(String borderTexture, Bitmap bitmap) {
        this.borderTexture = borderTexture;
        // A texture shader is installed only for a live bitmap. With a null or recycled bitmap the
        // earlier shader, or none, stays in place, yet the color below is still switched to black.
        if (bitmap != null && !bitmap.isRecycled()) {
            Shader mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            borderPaint.setShader(mBitmapShader);
        }
        // Opaque black gives the paint full alpha, and the shader's pixels are drawn at that
        // alpha.
        borderPaint.setColor(Color.BLACK);
        pushFrame();
    }

    /**
     * 设置边框宽度
     *
     * @param borderWidth 边框宽度
     */
    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;

        // The Android stroke is centred on the path, so half of this width lies outside the path
        // outline.
        borderPaint.setStrokeWidth(borderWidth);

        pushFrame();
    }

    /**
     * 设置边框纹理
     *
     * @param borderTexture 边框纹理
     */
    public void setBorderTexture(String borderTexture) {
        // Stores only the path string. Unlike the two-argument overload, it leaves the paint and
        // the frame alone.
        this.borderTexture = borderTexture;
    }


}
