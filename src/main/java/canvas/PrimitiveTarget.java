/*
 * Render target bound to one fixed primitive: its size comes from that primitive, and
 * createPrimitive ignores the requested width and height, returning the same instance every time.
 */
package canvas;

import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;

import drawing.RenderTarget;


public final class PrimitiveTarget extends RenderTarget {
    public final render.RenderTarget primitive;

    public PrimitiveTarget(VertexShape vertexShape, render.RenderTarget primitive) {
        super(vertexShape, primitive.getWidth(), primitive.getHeight());
        this.primitive = primitive;
    }

    @Override
    public final render.RenderTarget createPrimitive(int w, int h) {
        return this.primitive;
    }

}
