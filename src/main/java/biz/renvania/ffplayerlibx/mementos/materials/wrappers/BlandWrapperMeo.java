/*
 * Wrapper snapshot that adds a blend mode, SCREEN unless set otherwise, and creates a new
 * BlendPart as its material object.
 */
package biz.renvania.ffplayerlibx.mementos.materials.wrappers;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import biz.renvania.ffplayerlibx.materials.base.Material;

import app.material.BlendPart;

public class BlandWrapperMeo extends MaterialWrapperMeo {

    private GLBlendMode blendMode = GLBlendMode.SCREEN;

    private static final long serialVersionUID = 1L;

    public BlandWrapperMeo() {
    }

    public GLBlendMode getBlendMode() {
        return blendMode;
    }

    @Override
    public Material instanceMaterialObject() {
        // The stored blend mode is not handed to the new BlendPart here.
        return new BlendPart();
    }

    public void setBlendMode(GLBlendMode blendMode) {
        this.blendMode = blendMode;
    }
}
