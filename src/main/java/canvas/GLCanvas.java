/*
 * Composites render targets and GPU filters onto a target-sized texture held by srcFrame,
 * ping-ponging with frames borrowed from the shared GlContext pool. A NORMAL, unclipped draw
 * blends straight into srcFrame with fixed-function GL blending. Other blend modes and clip masks
 * take two passes: the target is rendered into one pooled frame, then a cached BlendFilter or
 * MaskFilter mixes srcFrame's texture with it into a second pooled frame. After each offscreen
 * pass syncFbo swaps the fresh texture into srcFrame and the target, and hands the old texture
 * back to the pool. The filter cache lives in programs.filters and is accessed under that list's
 * lock.
 */
package canvas;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;

import drawing.RenderOptions;
import drawing.RenderTarget;

import gpu.filter.BlendFilter;
import gpu.filter.MaskFilter;

import render.BaseCanvasTexture;
import render.FilterRenderContext;
import render.FilterRenderer;
import render.BaseSurfaceTexture;
import render.Frame;
import render.GlContext;


import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

public class GLCanvas implements FilterRenderer {
    public final  GLTarget target;
    public  final int width;
    public final  int height;
    public final  float aspect;
    public final Frame srcFrame;
    public final Programs programs;
    public  final GlContext fboPool;

    public GLCanvas(GLTarget glTarget) {
        this.target = glTarget;
        int width = (this.width = glTarget.width);
        int height = (this.height = glTarget.height);
        // The float cast avoids integer division: a 1920x1080 target gives 1.7777778 rather than
        // 1.
        this.aspect = (float) width / height;
        final BaseSurfaceTexture fboPrimitive = glTarget.getFboPrimitive();

        srcFrame = new Frame( fboPrimitive);
        // Programs must exist before updateScaleMatrix runs, because that method writes
        // programs.scaleMatrix.
        this.programs = new Programs();
        this.updateScaleMatrix();
        this.fboPool = GlContext.getInstance();

    }


    /**
     * Swaps textures after an offscreen pass. The target's current texture is read first, before
     * target.framePrimitive is replaced by the frame's texture, so the old one is still in hand.
     * srcFrame adopts the new texture only when its size matches, and the pooled frame takes the
     * old texture only when its own size matches, so recycling the frame returns the old texture
     * to the pool. Example: with two 1280x720 textures, A current and B just drawn, srcFrame and
     * the target end on B and the pooled frame on A.
     */
    public synchronized void syncFbo(final Frame frame) {
        BaseSurfaceTexture baseSurfaceTexture = this.target.getFboPrimitive();
        BaseSurfaceTexture framePrimitive = (BaseSurfaceTexture) frame.primitive;
        if (framePrimitive instanceof BaseSurfaceTexture) {
            this.target.framePrimitive = framePrimitive;
        }
        Frame srcFrame = this.srcFrame;
        if (framePrimitive != null && framePrimitive.width == srcFrame.width && framePrimitive.height == srcFrame.height) {
            srcFrame.primitive = framePrimitive;
        }
        if (baseSurfaceTexture != null && baseSurfaceTexture.width == frame.width && baseSurfaceTexture.height == frame.height) {
            frame.primitive = baseSurfaceTexture;
        }
    }


    @Override
    public void clear(float red, float green, float blue, float alpha) {
        // Blending is left disabled afterwards.
        this.srcFrame.bind();
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glClearColor(red, green, blue, alpha);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }


    @Override
    public void drawTarget(final RenderTarget renderTarget) {
    	// Delegates with a fresh RenderOptions, so blend mode, clip and alpha take whatever
    	// defaults that class sets.
    	this.drawTargetWith(renderTarget, new RenderOptions());
    }


    @Override
    public void drawFilterWith(FilterRenderContext filterRenderContext, final RenderOptions renderOptions) {
        // The viewport is set to the full canvas on each pass, so the output covers width x height
        // regardless of earlier GL state.
        GLES20.glViewport(0, 0, this.width, this.height);
        final GlContext fboPool = this.fboPool;
        // Output goes to a pooled frame rather than srcFrame, because the filter samples
        // srcFrame's texture as its input and a texture cannot be read and written in the same
        // pass.
        final Frame frame = fboPool.obtain(this.width, this.height);
        frame.bind();

        final GPUImageFilter level2Filter = filterRenderContext.filter;
        if (level2Filter != null) {
            final Frame srcFrame = this.srcFrame;
            final BaseSurfaceTexture srcTexture = (BaseSurfaceTexture) srcFrame.primitive;
            // renderOptions.alpha is passed as the filter's mix, and the output size comes from
            // the source texture rather than from the canvas.
            level2Filter.setMix(renderOptions.alpha);
            level2Filter.onOutputSizeChanged(srcTexture.width, srcTexture.height);
            level2Filter.onDraw(srcTexture.getTextureId(), srcFrame.vertexBuffer, srcFrame.textureBuffer);
        }
        // syncFbo makes the filtered result the new source; recycling then returns the previous
        // source texture to the pool.
        this.syncFbo(frame);
        fboPool.recycle(frame);
    }

    @Override
    public void drawFilter(final FilterRenderContext filterRenderContext) {
        this.drawFilterWith(filterRenderContext, new RenderOptions());
    }

    @Override
    public void drawTargetWith(final RenderTarget renderTarget, final RenderOptions renderOptions) {
        GLES20.glViewport(0, 0, this.width, this.height);
        renderTarget.aspect = this.aspect;
        renderTarget.prepare();
        renderTarget.framePrimitive.update();
        final GLBlendMode blendMode = renderOptions.blendMode;
        final GLBlendMode normal = GLBlendMode.NORMAL;
        // Only NORMAL without clipping can use GL's own blend equation. Every other case needs a
        // shader that reads both the canvas and the target as textures.
        if (blendMode == normal && !renderOptions.clip) {
            // Draws directly onto srcFrame with no intermediate copy.
            this.srcFrame.attach();
            GLES20.glEnable(GLES20.GL_BLEND);
            // straight alpha for canvas textures, premultiplied alpha otherwise
            if (!renderTarget.premultiplied && renderTarget.getFboPrimitive() instanceof BaseCanvasTexture) {
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            }
            else {
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            }
            this.programs.draw(renderTarget, renderOptions);
            // Blending is switched off again so that later clears and filter passes write pixels
            // unblended.
            GLES20.glDisable(GLES20.GL_BLEND);
        }
        else {
            final GlContext fboPool = this.fboPool;
            // Pass one draws the target alone into fboFrame1, so the blend shader can sample it as
            // its second texture.
            final Frame fboFrame1 = fboPool.obtain(this.width, this.height);
            fboFrame1.bind();
            this.programs.draw(renderTarget, renderOptions);
            // Pass two writes into a separate frame, because the shader reads both srcFrame's
            // texture and fboFrame1's texture.
            final Frame fboFrame2 = fboPool.obtain(this.width, this.height);
            fboFrame2.bind();
            final Programs programs = this.programs;
            final Frame srcFrame = this.srcFrame;

            final BaseSurfaceTexture mainFbo = (BaseSurfaceTexture)srcFrame.primitive;

            final BaseSurfaceTexture fboTexture1 = (BaseSurfaceTexture)fboFrame1.primitive;
            final GLBlendMode gpuBlendMode = renderOptions.blendMode;
            BlendFilter blendFilter;
            // Lookup, replacement and the MaskFilter's isReverse update all happen under the
            // filter list's lock.
            synchronized (programs.filters) {
                BlendFilter matchingFilter = null;
                for (final Object obj : programs.filters) {
                    boolean matches;
                    // A mask request matches any MaskFilter. Otherwise the first BlendFilter
                    // with the same mode matches, and MaskFilters never match.
                    if (obj instanceof MaskFilter) {
                        matches = renderOptions.clip;
                    }
                    else {
                        matches = (!renderOptions.clip && ((BlendFilter) obj).blendMode == gpuBlendMode);
                    }
                    if (matches) {
                        matchingFilter = (BlendFilter)obj;
                        break;
                    }
                }
                // A missing or disabled match is replaced with a freshly initialised filter of the
                // required kind. A disabled match is removed first so it is not found again.
                if (matchingFilter == null || matchingFilter.disabled) {
                    if (matchingFilter != null) {
                        programs.filters.remove(matchingFilter);
                    }
                     if (renderOptions.clip) blendFilter = new MaskFilter();
                     else   blendFilter = new BlendFilter(gpuBlendMode);

                    blendFilter.init();
                    programs.filters.add(blendFilter);
                }
                else {
                    blendFilter = matchingFilter;
                }
                // One cached MaskFilter serves every clip draw, so its invert flag is rewritten on
                // each call: invert true gives 1, false gives 0.
                if (blendFilter instanceof MaskFilter) {
                    ((MaskFilter)blendFilter).isReverse = renderOptions.invert ? 1 : 0;
                }
            }

            // mainFbo is the first input and the target's drawing in fboFrame1 the second;
            // renderOptions.alpha is passed as mixturePercent.
            blendFilter.secondTextureId = fboTexture1.getTextureId();
            blendFilter.mixturePercent = renderOptions.alpha;

            blendFilter.draw(mainFbo.getTextureId(), srcFrame.vertexBuffer, srcFrame.textureBuffer, srcFrame.matrix, programs.projectionMatrix);
            // After the swap both pooled frames are recycled, and fboFrame2 now holds the previous
            // canvas texture.
            this.syncFbo(fboFrame2);
            fboPool.recycle(fboFrame1);
            fboPool.recycle(fboFrame2);
        }

    }

    /**
     * Builds a one-axis scale matrix when the shape's aspect differs from the canvas by more than
     * 0.001. A wider shape is scaled on y by canvasFit.y / shapeFit.y, and a narrower one on x by
     * canvasFit.x / shapeFit.x. Example: a 16:9 shape (1.778) on a 1:1 canvas takes the y branch
     * and leaves x at 1. Within the tolerance, programs.scaleMatrix is left as it was rather than
     * reset to identity.
     */
    public final void updateScaleMatrix() {
        final VertexShape shape = this.target.vertexShape;
        final Programs programs = this.programs;
        final float canvasWidth = this.width;
        final float canvasHeight = this.height;
        final float canvasAspect = canvasWidth / canvasHeight;
        final float shapeAspect = shape.aspectRatio;
        if (Math.abs(shapeAspect - canvasAspect) > 0.001) {
            final PointF shapeFitSize = VertexShape.fitSize(shape.width, shape.height);
            final PointF canvasFitSize = VertexShape.fitSize(canvasWidth, canvasHeight);
            final float[] scaleMatrix = new float[16];
            Matrix.setIdentityM(scaleMatrix, 0);
            if (shapeAspect > canvasAspect) {
                Matrix.scaleM(scaleMatrix, 0, 1.0f, canvasFitSize.y / shapeFitSize.y, 1.0f);
            }
            else {
                Matrix.scaleM(scaleMatrix, 0, canvasFitSize.x / shapeFitSize.x, 1.0f, 1.0f);
            }
            programs.scaleMatrix = scaleMatrix;
        }
    }

    @Override
    public final String toString() {
        // Reports the texture id and WxH of srcFrame's texture and of the target's FBO texture;
        // these differ when syncFbo skipped updating srcFrame on a size mismatch.
        final StringBuilder sb = new StringBuilder();
        sb.append(" \nGLCanvasX ");
        sb.append("\nsrcFrame ");

        final BaseSurfaceTexture srcTexture = (BaseSurfaceTexture) this.srcFrame.primitive;
        sb.append(srcTexture.getTextureId());
        sb.append(" ");

        sb.append(srcTexture.width);
        sb.append("x");
        sb.append(srcTexture.height);
        sb.append("\nfboPrimitive ");
        final GLTarget target = this.target;

        sb.append(target.getFboPrimitive().getTextureId());
        sb.append(" ");
        sb.append(target.getFboPrimitive().width);
        sb.append("x");
        sb.append(target.getFboPrimitive().height);
        sb.append("\n");
        return sb.toString();
    }
}
