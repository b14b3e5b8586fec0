/*
 * Holds the GL programs a canvas draws with: one SamplerFilter for 2D textures and one for
 * external (OES) textures, plus the shared blend filter list. Both SamplerFilters are built lazily
 * and rebuilt after being disabled. draw picks a program from the target's texture kind, folds the
 * scale and surface transforms into its matrices, and can scissor to a crop rect. release deletes
 * every program and marks it disabled, so the next draw creates fresh ones. Both methods make GLES
 * calls and need a current GL context.
 */
package canvas;

import android.opengl.GLES20;
import android.opengl.Matrix;

import drawing.RenderOptions;
import drawing.RenderTarget;

import gpu.filter.BlendFilter;
import gpu.filter.SamplerFilter;

import render.SurfaceLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 画布的着色器程序：普通混合的纹理四边形绘制，以及按混合模式复用的 BlendFilter / MaskFilter。
 */
public final class Programs {
    /**
     * BlendFilter and MaskFilter instances, one per blend mode; guarded by itself.
     */
    public final List<BlendFilter> filters = new ArrayList<>();
    /**
     * Scales layers whose shape aspect differs from the canvas's (see GLCanvas.updateScaleMatrix).
     */
    public float[] scaleMatrix;
    /**
     * Texture matrix of full-frame compositing passes.
     */
    public final float[] projectionMatrix = new float[16];
    public SamplerFilter samplerProgram;
    public SamplerFilter oesProgram;

    public Programs() {
        Matrix.setIdentityM(projectionMatrix, 0);
    }

    private SamplerFilter program(boolean oes) {
        SamplerFilter p = oes ? oesProgram : samplerProgram;
        // A missing or disabled program is replaced by a new one, initialized and cached in the
        // matching slot.
        if (p == null || p.disabled) {
            p = new SamplerFilter(oes);
            p.init();
            if (oes) {
                oesProgram = p;
            } else {
                samplerProgram = p;
            }
        }
        return p;
    }

    /**
     * Draws the target's texture as a quad with its transform, alpha and fill color; a crop rect
     * limits the drawing to that pixel rectangle. Null options draw with the defaults.
     */
    public void draw(RenderTarget renderTarget, RenderOptions renderOptions) {
        RenderOptions options = renderOptions != null ? renderOptions : new RenderOptions();
        render.RenderTarget primitive = renderTarget.framePrimitive;
        if (primitive == null || renderTarget.vertexBuffer == null) {
            return;
        }
        // Only a SurfaceLayer whose texture target isn't GL_TEXTURE_2D uses the OES program; every
        // other primitive is sampled as 2D.
        boolean oes = primitive instanceof SurfaceLayer
                && ((SurfaceLayer) primitive).textureTarget != GLES20.GL_TEXTURE_2D;
        SamplerFilter program = program(oes);
        program.alpha = options.alpha;
        float[] fill = options.fillColor;
        // A missing or short fill color falls back to {0, 0, 0, 0}.
        program.mixColor = fill != null && fill.length >= 4 ? fill : new float[]{0f, 0f, 0f, 0f};

        float[] transform = renderTarget.transformMatrix;
        float[] scale = this.scaleMatrix;
        // Background targets skip the scale matrix. Other targets get scale × transform, so the
        // scaling acts after the layer's own transform.
        if (scale != null && !renderTarget.background) {
            float[] scaled = new float[16];
            Matrix.multiplyMM(scaled, 0, scale, 0, transform, 0);
            transform = scaled;
        }
        float[] textureMatrix = renderTarget.textureMatrix;
        if (oes) {
            float[] combined = new float[16];
            // The surface's transform sits on the right, so it acts on texture coordinates before
            // the target's texture matrix.
            Matrix.multiplyMM(combined, 0, textureMatrix, 0, ((SurfaceLayer) primitive).transformMatrix, 0);
            textureMatrix = combined;
        }

        int[] crop = options.cropRect;
        boolean scissor = crop != null && crop.length >= 4;
        if (scissor) {
            GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
            // The crop holds corners {x0, y0, x1, y1}; for example {10, 20, 110, 70} scissors a
            // 100x50 box at (10, 20). Inverted corners give a width or height of 0 instead of a
            // negative one.
            GLES20.glScissor(crop[0], crop[1], Math.max(0, crop[2] - crop[0]), Math.max(0, crop[3] - crop[1]));
        }
        program.draw(primitive.getTextureId(), renderTarget.vertexBuffer, renderTarget.textureBuffer, transform, textureMatrix);
        if (scissor) {
            // The scissor test is turned off right away so later draws are not clipped.
            GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
        }
    }

    /**
     * Deletes every program; the next draw builds them again.
     */
    public void release() {
        SamplerFilter[] own = {samplerProgram, oesProgram};
        for (SamplerFilter p : own) {
            if (p != null) {
                GLES20.glDeleteProgram(p.programId);
                p.disabled = true;
            }
        }
        samplerProgram = null;
        oesProgram = null;
        // The filter list is cleared under its own lock, which is how the field says it is
        // guarded.
        synchronized (filters) {
            for (BlendFilter f : filters) {
                GLES20.glDeleteProgram(f.programId);
                f.disabled = true;
            }
            filters.clear();
        }
    }
}
