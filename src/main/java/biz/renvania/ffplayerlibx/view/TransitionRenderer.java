/*
 * A GLCanvas whose drawing calls become no-ops while the owning MaterialDrawVisitor has
 * waitingForFrame set. It can also blend two render targets through a transition filter into a
 * pooled frame.
 */
package biz.renvania.ffplayerlibx.view;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

import canvas.GLCanvas;
import canvas.GLTarget;
import drawing.RenderOptions;
import drawing.RenderTarget;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageTransitionFilter;
import render.FilterRenderContext;
import render.Frame;
import render.GlContext;

public final class TransitionRenderer extends GLCanvas {

    public final MaterialDrawVisitor owner;

    public TransitionRenderer(MaterialDrawVisitor owner, GLTarget target) {
        super(target);
        this.owner = owner;
    }

    @Override
    public final void clear(float r, float g, float b, float a) {
        // Every overridden entry point, syncFbo included, returns early on this flag, so nothing
        // reaches the target while a frame is awaited.
        if (owner.waitingForFrame) return;
        super.clear(r, g, b, a);
    }

    @Override
    public final void drawTarget(RenderTarget texture) {
        if (owner.waitingForFrame) return;
        super.drawTarget(texture);
    }

    @Override
    public final void drawFilterWith(FilterRenderContext manager, RenderOptions options) {
        if (owner.waitingForFrame) return;
        super.drawFilterWith(manager, options);
    }

    @Override
    public final void drawFilter(FilterRenderContext manager) {
        if (owner.waitingForFrame) return;
        super.drawFilter(manager);
    }

    @Override
    public final void drawTargetWith(RenderTarget texture, RenderOptions options) {
        if (owner.waitingForFrame) return;
        super.drawTargetWith(texture, options);
    }

    @Override
    public final synchronized void syncFbo(Frame fbo) {
        if (owner.waitingForFrame) return;
        super.syncFbo(fbo);
    }

    public final void drawTransition(RenderTarget fromTarget, RenderTarget toTarget,
            FilterRenderContext transition) {
        if (owner.waitingForFrame) return;
        // The viewport covers this canvas's full size, and both targets are given its aspect
        // before prepare runs.
        int w = width;
        int h = height;
        GLES20.glViewport(0, 0, w, h);
        GlContext pool = this.fboPool;
        float aspect = this.aspect;
        fromTarget.aspect = aspect;
        fromTarget.prepare();
        toTarget.aspect = aspect;
        toTarget.prepare();

        // The pooled frame is always synced and recycled, even when the filter is not a transition
        // filter and nothing is drawn into it; break End jumps straight to that tail.
        Frame canvas = pool.obtain(w, h);
        canvas.bind();
        End:
        {
            render.RenderTarget src0 = fromTarget.getTexture();
            render.RenderTarget src1 = toTarget.getTexture();
            // Only the from target's vertex buffer is used for both textures, while each target
            // supplies its own texture coordinates.
            FloatBuffer v0 = fromTarget.vertexBuffer;
            FloatBuffer t0 = fromTarget.textureBuffer;
            FloatBuffer t1 = toTarget.textureBuffer;
            GPUImageFilter f;
            GPUImageTransitionFilter filter;
            f = transition.filter;
            if (f instanceof GPUImageTransitionFilter) {
                filter = (GPUImageTransitionFilter) f;
            } else
                break End;
            float[] m = fromTarget.transformMatrix;
            // scaleM flips the y axis in place on the from target's own matrix array, not a copy,
            // before the filter receives it.
            Matrix.scaleM(m, 0, 1, -1, 1);
            filter.setTransform(m);
            filter.onDraw(src0.getTextureId(), v0, t0, src1.getTextureId(), t1);
        }
        ;
        // This goes through the syncFbo override above, so it is skipped too if waitingForFrame is
        // set at this point.
        syncFbo(canvas);
        pool.recycle(canvas);
    }

}
