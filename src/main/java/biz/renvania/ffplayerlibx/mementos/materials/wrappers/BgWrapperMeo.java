/*
 * Wrapper snapshot with no fields of its own whose instanceMaterialObject creates a new
 * BgWrapperPart; its content and transform arrays come from MaterialWrapperMeo.
 */
package biz.renvania.ffplayerlibx.mementos.materials.wrappers;

import biz.renvania.ffplayerlibx.materials.base.Material;

import app.material.BgWrapperPart;

public class BgWrapperMeo extends MaterialWrapperMeo {


    private static final long serialVersionUID = 1L;


    @Override
    public Material instanceMaterialObject() {
        return new BgWrapperPart();
    }
}
