/*
 * Wrapper snapshot that adds an alpha, 1 by default, and a blend mode, NORMAL by default, and
 * creates a new RotateHolder as its material object.
 */
package biz.renvania.ffplayerlibx.mementos.materials.wrappers;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import biz.renvania.ffplayerlibx.materials.base.Material;

import app.material.RotateHolder;

public class PIPWrapperMeo extends MaterialWrapperMeo {

    private GLBlendMode blendMode = GLBlendMode.NORMAL;
    private float alpha = 1f;

    private static final long serialVersionUID = 1L;

    public PIPWrapperMeo() {
    }

    public float getAlpha() {
        return alpha;
    }

    public GLBlendMode getBlendMode() {
        return blendMode;
    }

    @Override
    public Material instanceMaterialObject() {
        // Each call returns a new RotateHolder, and neither the alpha nor the blend mode is given
        // to it here.
        return new RotateHolder();
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setBlendMode(GLBlendMode blendMode) {
        this.blendMode = blendMode;
    }
}
