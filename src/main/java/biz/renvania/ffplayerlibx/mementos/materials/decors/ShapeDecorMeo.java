/*
 * Snapshot for a shape decoration that stores one shape style snapshot next to the decorated
 * content. instanceMaterialObject returns a new ShapeDecor without reading that style.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors;

import app.material.mask.ShapeDecor;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.mementos.materials.decors.shapestyles.BaseShapeStyleMeo;

/**
 * 形状装饰快照
 */
public class ShapeDecorMeo extends MaterialDecorMeo {

    private static final long serialVersionUID = 1L;

    /**
     * Declared as the abstract base style, so any shape style snapshot subclass fits; it is null
     * until set.
     */
    private BaseShapeStyleMeo shapeStyleMeo;

    public ShapeDecorMeo() {
    }

    public BaseShapeStyleMeo getShapeStyleMeo() {
        return shapeStyleMeo;
    }

    public void setShapeStyleMeo(BaseShapeStyleMeo shapeStyleMeo) {
        this.shapeStyleMeo = shapeStyleMeo;
    }

    @Override
    public Material instanceMaterialObject() {
        return new ShapeDecor();
    }
}
