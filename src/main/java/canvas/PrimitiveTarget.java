package canvas;

import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;

import drawing.RenderTarget;

import render.GLPrimitive;

public final class PrimitiveTarget extends RenderTarget {
    public final GLPrimitive primitive;

    /**
     * Size comes from the primitive, so it must be non-null; createPrimitive ignores w and h and
     * always returns it.
     */
    public PrimitiveTarget(VertexShape vertexShape, GLPrimitive primitive) {
        super(vertexShape, primitive.getWidth(), primitive.getHeight());
        this.primitive = primitive;
    }

    @Override
    public final GLPrimitive createPrimitive(int w, int h) {
        return this.primitive;
    }

}
