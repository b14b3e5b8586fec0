/*
 * Abstract base for showing part of a texture: it keeps the source and crop sizes, which start at
 * TEXTURE_SIZE (1000), a crop rectangle and a 4x4 crop matrix that starts as identity, and leaves
 * texture coordinates and the crop rebuild to subclasses. Only setCropRect calls resetTextureCrop;
 * the size setters just store their value.
 */
package biz.renvania.ffplayerlibx.graphics.utils;

import android.graphics.RectF;
import android.opengl.Matrix;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTextureCrop {

    public static final int TEXTURE_SIZE = 1000;

    protected final float[] textureCropMatrix = new float[16]; //取显示小部分纹理的矩阵

    protected final List<Vertex2d> vertex2ds = new ArrayList<>();  //纹理转化后不规则顶点

    protected float cropWidth = TEXTURE_SIZE; //取显示区域的宽

    protected float cropHeight = TEXTURE_SIZE; //取显示区域的高

    protected float texWidth = TEXTURE_SIZE; //原纹理的宽

    protected float texHeight = TEXTURE_SIZE; //原纹理的高

    /**
     * Field initialisers run in declaration order, so this starts as (0, 0, 1000, 1000).
     */
    protected RectF cropRect = new RectF(0, 0, cropWidth, cropHeight); //取显示部分的区域

    public BaseTextureCrop() {
        Matrix.setIdentityM(textureCropMatrix, 0);
    }

    /**
     * 获取图像纹理坐标
     * @return 转换后的纹理坐标
     */
    public abstract float[] toGLTextureVertex();

    public abstract void resetTextureCrop();

    public float getCropHeight() {
        return cropHeight;
    }

    public RectF getCropRect() {
        return cropRect;
    }

    public float getCropWidth() {
        return cropWidth;
    }

    public float getTexHeight() {
        return texHeight;
    }

    public float getTexWidth() {
        return texWidth;
    }

    /**
     * Returns the live array, so callers see later updates and can change it; the lock covers only
     * reading the reference.
     */
    public synchronized float[] getTextureCropMatrix() {
        return textureCropMatrix;
    }

    public void setCropHeight(float cropHeight) {
        this.cropHeight = cropHeight;
    }

    public void setCropRect(RectF cropRect) {
        // Keeps the caller's RectF itself; later edits to it are seen here but trigger no reset.
        this.cropRect = cropRect;
        resetTextureCrop();
    }

    public void setCropWidth(float cropWidth) {
        this.cropWidth = cropWidth;
    }

    public void setTexHeight(float texHeight) {
        this.texHeight = texHeight;
    }

    public void setTexWidth(float texWidth) {
        this.texWidth = texWidth;
    }
}
