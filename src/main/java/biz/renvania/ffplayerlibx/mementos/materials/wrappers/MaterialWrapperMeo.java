/*
 * Base snapshot for a material that wraps another material: it keeps one content snapshot plus
 * rotate, translate and scale value arrays, and passes each child and material call straight to
 * that content. Because of this delegation, setContentMeo must be called before addChildren,
 * addMaterial, getChildrenMeo, getMaterialMeo or list, or those calls throw NullPointerException.
 */
package biz.renvania.ffplayerlibx.mementos.materials.wrappers;

import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

import java.util.ArrayList;
import java.util.List;

public abstract class MaterialWrapperMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    private float[] rotateMatValues;

    /**
     * All three arrays are kept by reference as given, so later edits to the caller's array show
     * through the getters.
     */
    private float[] transMatValues, scaleMatValues;


    private MaterialPartMeo contentMeo;


    public MaterialWrapperMeo() {
    }


    @Override
    public void addChildren(MaterialPartMeo child) {
        contentMeo.addChildren(child);
    }

    @Override
    public void addMaterial(MaterialPartMeo material) {
        contentMeo.addMaterial(material);
    }

    @Override
    public List<MaterialPartMeo> getChildrenMeo() {
        return contentMeo.getChildrenMeo();
    }

    public MaterialPartMeo getContentMeo() {
        return contentMeo;
    }

    @Override
    public List<MaterialPartMeo> getMaterialMeo() {
        return contentMeo.getMaterialMeo();
    }

    public float[] getWrapperRotateMatValues() {
        return rotateMatValues;
    }

    public float[] getWrapperScaleMatValues() {
        return scaleMatValues;
    }

    public float[] getWrapperTransMatValues() {
        return transMatValues;
    }

    @Override
    public List<MaterialPartMeo> list() {
        // Copies the content's list and then appends this wrapper last; for example, a content
        // listing [A, B] yields [A, B, wrapper].
        ArrayList<MaterialPartMeo> meoList = new ArrayList<>(contentMeo.list());
        meoList.add(this);
        return meoList;
    }

    public void setContentMeo(MaterialPartMeo contentMeo) {
        this.contentMeo = contentMeo;
    }

    public void setWrapperRotateMatValues(float[] rotateMatValues) {
        this.rotateMatValues = rotateMatValues;
    }

    public void setWrapperScaleMatValues(float[] scaleMatValues) {
        this.scaleMatValues = scaleMatValues;
    }

    public void setWrapperTransMatValues(float[] transMatValues) {
        this.transMatValues = transMatValues;
    }
}
