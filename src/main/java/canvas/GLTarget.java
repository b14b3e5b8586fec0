/*
 * Canvas render target that keeps one primitive once set: createPrimitive returns the existing
 * framePrimitive, or a new DeferredTextureWrapper of the requested size when there is none.
 * getFboPrimitive exposes that primitive only when it is a BaseSurfaceTexture and returns null
 * otherwise, which GLCanvas reads when swapping textures. reset restores nx_scale to 1 after the
 * base reset.
 */
package canvas;

import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;

import drawing.RenderTarget;

import render.BaseSurfaceTexture;

import video.texture.DeferredTextureWrapper;

public final class GLTarget extends RenderTarget {
    public float nx_scale = 1.0f;

    public GLTarget(VertexShape vertexShape, int frameWidth, int frameHeight) {
        super(vertexShape, frameWidth, frameHeight);
    }


    @Override
    public final void reset() {
        super.reset();
        nx_scale = 1;
    }



    @Override
    public final render.RenderTarget createPrimitive(int frameWidth, int frameHeight) {
        render.RenderTarget primitive = this.framePrimitive;
        if (primitive == null) {
            return new DeferredTextureWrapper(frameWidth, frameHeight);
        }
        return primitive;
    }

    @Override
    public final BaseSurfaceTexture getFboPrimitive() {
        render.RenderTarget primitive = this.framePrimitive;
        if (primitive instanceof BaseSurfaceTexture) {
            return (BaseSurfaceTexture)primitive;
        }
        return null;
    }
}
