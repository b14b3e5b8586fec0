/*
 * Wrapper snapshot with the same alpha (default 1) and blend mode (default NORMAL) fields as
 * PIPWrapperMeo; it differs only in creating a new TextPart.
 */
package biz.renvania.ffplayerlibx.mementos.materials.wrappers;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import biz.renvania.ffplayerlibx.materials.base.Material;

import app.material.TextPart;

public class TextWrapperMeo extends MaterialWrapperMeo {

    private GLBlendMode blendMode = GLBlendMode.NORMAL;
    private float alpha = 1f;

    private static final long serialVersionUID = 1L;

    public TextWrapperMeo() {
    }

    public float getAlpha() {
        return alpha;
    }

    public GLBlendMode getBlendMode() {
        return blendMode;
    }

    @Override
    public Material instanceMaterialObject() {
        // Each call builds a fresh TextPart, and the alpha and blend mode stored here are not
        // passed to it.
        return new TextPart();
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setBlendMode(GLBlendMode blendMode) {
        this.blendMode = blendMode;
    }
}
