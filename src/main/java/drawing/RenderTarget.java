package drawing;

import android.opengl.Matrix;

import biz.renvania.ffplayerlibx.graphics.utils.BaseTextureCrop;
import biz.renvania.ffplayerlibx.graphics.utils.ScaleTransform;
import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 绘制图层：一个纹理（framePrimitive）加上形状顶点、变换矩阵与纹理裁剪。
 * 顶点单位为形状坐标的 0.001 倍，投影按画布宽高比把长边映射到 [-1, 1]。
 */
public abstract class RenderTarget {
    public render.RenderTarget framePrimitive;
    public final int width;
    public final int height;
    public VertexShape vertexShape;
    /**
     * The shape given at construction; reset goes back to it.
     */
    public final VertexShape originalShape;
    /**
     * Aspect of the canvas the layer is drawn on (width / height).
     */
    public float aspect;
    public boolean premultiplied;
    /**
     * Drawn over the whole canvas, without the canvas's shape scaling.
     */
    public boolean background;
    /**
     * Alpha carried to the draw of the parent layout (1 = opaque).
     */
    public float scale = 1.0f;
    public final float[] matrix = new float[16];
    public final float[] modelMatrix = new float[16];
    public final float[] viewMatrix = new float[16];
    public final float[] projectionMatrix = new float[16];
    public final float[] textureMatrix = new float[16];
    /**
     * projection * view * model * matrix, rebuilt by prepare.
     */
    public final float[] transformMatrix = new float[16];
    /**
     * Fit/crop scale and flip of the vertices set by setScaleTransform (identity otherwise).
     */
    public final float[] scaleTransformMatrix = new float[16];
    public FloatBuffer vertexBuffer;
    public FloatBuffer textureBuffer;
    public BaseTextureCrop textureCrop;

    public RenderTarget(VertexShape shape, int width, int height) {
        this.vertexShape = shape;
        this.originalShape = shape;
        this.width = width;
        this.height = height;
        this.aspect = height != 0 ? width / (float) height : 1f;
        resetMatrices();
    }

    /**
     * The texture this layer draws; subclasses make or wrap it.
     */
    public abstract render.RenderTarget createPrimitive(int width, int height);

    /**
     * The texture when it can be rendered into; see GLTarget.
     */
    public render.RenderTarget getFboPrimitive() {
        return framePrimitive;
    }

    public render.RenderTarget getTexture() {
        return framePrimitive;
    }

    public void init() {
        framePrimitive = createPrimitive(width, height);
        textureBuffer = floatBuffer(new float[]{0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f});
        prepare();
    }

    private void resetMatrices() {
        Matrix.setIdentityM(matrix, 0);
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.setIdentityM(projectionMatrix, 0);
        Matrix.setIdentityM(textureMatrix, 0);
        Matrix.setIdentityM(transformMatrix, 0);
        Matrix.setIdentityM(scaleTransformMatrix, 0);
        Matrix.setIdentityM(viewMatrix, 0);
        Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, 1.0f, 0f, 0f, 0f, 0f, 1.0f, 0.0f);
    }

    static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * Rebuilds the vertices from the shape, the projection from the canvas aspect, and the
     * transform and texture matrices.
     */
    public void prepare() {
        VertexShape shape = this.vertexShape;
        float[] vertices = shape != null ? shape.getGLVertices() : new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
        if (vertexBuffer == null) {
            vertexBuffer = floatBuffer(vertices);
        } else {
            vertexBuffer.clear();
            vertexBuffer.put(vertices).position(0);
        }
        if (textureBuffer == null) {
            textureBuffer = floatBuffer(new float[]{0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f});
        }
        // The canvas's longer side spans -1..1, as the shape's longer side spans -1..1 at 0.001
        // units per shape unit.
        float a = aspect > 0 ? aspect : 1f;
        float fx = a > 1f ? 1f : a;
        float fy = a > 1f ? 1f / a : 1f;
        Matrix.orthoM(projectionMatrix, 0, -fx, fx, -fy, fy, 0.1f, 10f);
        float[] mv = new float[16];
        float[] m = new float[16];
        Matrix.multiplyMM(m, 0, modelMatrix, 0, matrix, 0);
        Matrix.multiplyMM(mv, 0, scaleTransformMatrix, 0, m, 0);
        Matrix.multiplyMM(m, 0, viewMatrix, 0, mv, 0);
        System.arraycopy(m, 0, mv, 0, 16);
        Matrix.multiplyMM(transformMatrix, 0, projectionMatrix, 0, mv, 0);
        BaseTextureCrop crop = this.textureCrop;
        if (crop != null) {
            System.arraycopy(crop.getTextureCropMatrix(), 0, textureMatrix, 0, 16);
        } else {
            Matrix.setIdentityM(textureMatrix, 0);
        }
    }

    public void setShape(VertexShape shape) {
        this.vertexShape = shape;
    }

    public void setMatrix(float[] m) {
        if (m != null && m.length >= 16) {
            System.arraycopy(m, 0, matrix, 0, 16);
        }
    }

    public void setTextureCrop(BaseTextureCrop crop) {
        this.textureCrop = crop;
    }

    /**
     * Scales the vertices to fit or crop the source into the destination size, flipped vertically
     * when the transform says so.
     */
    public void setScaleTransform(ScaleTransform transform) {
        System.arraycopy(transform.getMatrix(), 0, scaleTransformMatrix, 0, 16);
    }

    /**
     * Back to the constructor's shape, identity matrices and no crop.
     */
    public void reset() {
        resetMatrices();
        vertexShape = originalShape;
        textureCrop = null;
        background = false;
        scale = 1.0f;
    }

    /**
     * Gives the texture back; the layer is unusable until init runs again.
     */
    public void release() {
        render.RenderTarget primitive = this.framePrimitive;
        if (primitive != null) {
            primitive.recycle();
            primitive.release();
        }
        framePrimitive = null;
    }
}
