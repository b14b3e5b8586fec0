/*
 * Converts a crop rectangle in texture pixels into normalized texture space in two forms: a 4x4
 * matrix rebuilt by update and four corner vertices rebuilt by resetTextureCrop, which calls
 * update so the two agree. Size, rectangle, matrix and vertex list come from BaseTextureCrop.
 */
package biz.renvania.ffplayerlibx.graphics.utils;

import android.graphics.RectF;
import android.opengl.Matrix;

/**
 * 纹理裁剪：把裁剪区域换算成纹理矩阵与纹理顶点
 */
public class TextureCrop extends BaseTextureCrop {

    // 纹理旋转角度
    protected int rotation;

    public TextureCrop(int rotation) {
        this.rotation = rotation;
        resetTextureCrop();
    }

    /**
     * 按裁剪区域重建纹理矩阵：缩放到裁剪大小，平移到裁剪起点，绕中心旋转
     */
    public void update() {
        synchronized (this) {
            Matrix.setIdentityM(textureCropMatrix, 0);
            // The matrix was reset first, so without a usable size or rectangle it is left as
            // identity.
            if (texWidth <= 0 || texHeight <= 0 || cropRect == null) {
                return;
            }
            // Post-multiplied order means a coordinate is scaled, then shifted, then rotated by
            // -rotation degrees about the texture centre.
            if (rotation != 0) {
                Matrix.translateM(textureCropMatrix, 0, 0.5f, 0.5f, 0f);
                Matrix.rotateM(textureCropMatrix, 0, -rotation, 0, 0, 1f);
                Matrix.translateM(textureCropMatrix, 0, -0.5f, -0.5f, 0f);
            }
            Matrix.translateM(textureCropMatrix, 0, cropRect.left / texWidth, cropRect.top / texHeight, 0f);
            // Example: texture 1000x500 with crop left 100, top 50, size 500x250 gives translate
            // (0.1, 0.1) and scale (0.5, 0.5), mapping (1, 1) to (0.6, 0.6).
            Matrix.scaleM(textureCropMatrix, 0, cropRect.width() / texWidth, cropRect.height() / texHeight, 1f);
        }
    }

    /**
     * @return 裁剪区域四角的纹理坐标，顺序为左下、右下、左上、右上
     */
    @Override
    public float[] toGLTextureVertex() {
        // An empty vertex list, as after a null crop, yields an empty array.
        float[] result = new float[vertex2ds.size() * 2];
        for (int i = 0; i < vertex2ds.size(); i++) {
            Vertex2d vertex = vertex2ds.get(i);
            result[i * 2] = vertex.getX();
            result[i * 2 + 1] = vertex.getY();
        }
        return result;
    }

    /**
     * 由裁剪区域重新计算纹理顶点与矩阵
     */
    @Override
    public void resetTextureCrop() {
        RectF rect = cropRect;
        vertex2ds.clear();
        if (rect != null && texWidth > 0 && texHeight > 0) {
            float left = rect.left / texWidth;
            float right = rect.right / texWidth;
            float top = rect.top / texHeight;
            float bottom = rect.bottom / texHeight;
            vertex2ds.add(new Vertex2d(left, bottom));
            vertex2ds.add(new Vertex2d(right, bottom));
            vertex2ds.add(new Vertex2d(left, top));
            vertex2ds.add(new Vertex2d(right, top));
        }
        update();
    }
}
