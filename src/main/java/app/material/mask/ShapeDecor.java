/*
 * Decorates a material with a shape style, its own matrix transform and an alpha animation.
 * onIniMaterial creates the transform and animation, which memento, clone and getTransform all
 * dereference. The shape style is restored from a memento or copied on clone. It is built lazily
 * on the first play update that finds no size, then updated with each play time. While it exists
 * it supplies the shape, width, height and interior sizes; otherwise the superclass values are
 * returned. The own transform is returned only when the main material is a TextMaterial.
 */
package app.material.mask;

import android.graphics.PointF;

import biz.renvania.ffplayerlibx.animate.AlphaAnimated;
import biz.renvania.ffplayerlibx.animate.AnimateSupport;
import biz.renvania.ffplayerlibx.animate.AnimatedValue;
import biz.renvania.ffplayerlibx.graphics.utils.MatrixTransform;
import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialDecorator;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.ShapeDecorMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.shapestyles.BaseShapeStyleMeo;

import java.util.ArrayList;

import shape.decor.BaseShape;
import shape.decor.MediaRect;

public final class ShapeDecor extends MaterialDecorator implements AnimateSupport {

    /**
     * Saved and restored as three 3x3 matrices; getTransform returns it only when mainIsMediaPart
     * is true.
     */
    public MatrixTransform transform;
    /**
     * Null means no shape, and the size getters and getShape then fall back to the superclass.
     */
    public BaseShape shapeStyle;
    public AlphaAnimated alphaAnimated;
    /**
     * Set true by bindMaterial when the main material is a TextMaterial; nothing here sets it back
     * to false.
     */
    public boolean mainIsMediaPart;

    public ShapeDecor() {
    }

    public ShapeDecor(Material material) {
        super(material);
    }


    @Override
    public final MaterialPartMeo instanceCreateMemento() {
        return new ShapeDecorMeo();
    }

    @Override
    public final void onCreateMemento(MaterialPartMeo materialPartMeo) {
        super.onCreateMemento(materialPartMeo);
        if (!(materialPartMeo instanceof ShapeDecorMeo)){
            return;
        }

        ShapeDecorMeo shapeDecorMeo = (ShapeDecorMeo) materialPartMeo;

        // Without a shape style no shape memento is saved, and restoring such a memento leaves
        // shapeStyle as it is.
        if (shapeStyle != null){
            shapeDecorMeo.setShapeStyleMeo(shapeStyle.createMemento());
        }

        // Each matrix is read into a 9-value array, one per 3x3 matrix, which is the form the
        // memento stores.
        float[] transMatValues = new float[9];
        float[] scaleMatValues = new float[9];
        float[] rotateMatValues = new float[9];
        transform.getTransMatValue(transMatValues);
        transform.getScaleMatValue(scaleMatValues);
        transform.getRotateMatValue(rotateMatValues);

        materialPartMeo.setTransform(transMatValues, scaleMatValues, rotateMatValues);

    }

    @Override
    public final void onRestoreFromMemento(MaterialPartMeo materialPartMeo) {
        super.onRestoreFromMemento(materialPartMeo);
        if (!(materialPartMeo instanceof ShapeDecorMeo)){
            return;
        }

        ShapeDecorMeo shapeDecorMeo = (ShapeDecorMeo) materialPartMeo;

        BaseShapeStyleMeo shapeStyleMeo = shapeDecorMeo.getShapeStyleMeo();
        if (shapeStyleMeo != null){
            // A missing shape style is created by the memento's own type and pointed back at this
            // decorator before its state is restored.
            if (shapeStyle == null){
                shapeStyle = shapeStyleMeo.instanceShapeStyle();
                shapeStyle.material = this;
            }
            shapeStyle.restoreFromMemento(shapeStyleMeo);
        }

        // Runs even when there is no shape memento, and needs the transform created in
        // onIniMaterial.
        transform.resetTransMatrix(materialPartMeo.getTransMatValues(), materialPartMeo.getScaleMatValues(), materialPartMeo.getRotateMatValues());

    }

    @Override
    public final void bindMaterial(Material material){
        if (material.getMainMaterial() instanceof TextMaterial){
            mainIsMediaPart = true;
        }
    }

    @Override
    public final Material instanceCloneMaterial() {
        return new ShapeDecor(wrapped.clone());
    }

    @Override
    public final void onClone(Material clone) {
        super.onClone(clone);
        if (!(clone instanceof  ShapeDecor)){
            return;
        }
        ShapeDecor copyMaterial = (ShapeDecor) clone;

        if (shapeStyle != null){
            // The copy is attached to the clone and each MediaRect is cloned into its list, so the
            // two decorators hold separate rects.
            BaseShape copyShape = shapeStyle.copyShape();
            copyShape.material = copyMaterial;

            ArrayList<MediaRect> newMediaRectList = copyShape.mediaRects;
            for (MediaRect oldMedia : shapeStyle.mediaRects) {
                MediaRect cloneMedia = oldMedia.clone();
                newMediaRectList.add(cloneMedia);
            }

            // A shape style the clone already had is released before it is replaced.
            if (copyMaterial.shapeStyle != null){
                copyMaterial.shapeStyle.releaseResources();
            }
            copyMaterial.shapeStyle = copyShape;
        }

        // Matrices are copied through arrays, so the clone's transform gets the values and not
        // this transform object.
        float[] transMatValues = new float[9];
        float[] scaleMatValues = new float[9];
        float[] rotateMatValues = new float[9];
        transform.getTransMatValue(transMatValues);
        transform.getScaleMatValue(scaleMatValues);
        transform.getRotateMatValue(rotateMatValues);

        copyMaterial.transform.resetTransMatrix(transMatValues, scaleMatValues, rotateMatValues);
    }

    @Override
    public final void onIniMaterial() {
        // Mementos, clones and getTransform dereference these, so this must run before any of
        // them.
        transform = new MatrixTransform();
        alphaAnimated = new AlphaAnimated();
    }

    @Override
    public final void onRelease(){
        if (shapeStyle != null){
            shapeStyle.releaseResources();
        }
    }

    @Override
    public final void onUpdatePlayTime(PlayTime playTime) {
        if (shapeStyle != null){
            // Build the shape and its sizes on the first update.
            if (shapeStyle.shapeSize == null){
                VertexShape shape = shapeStyle.createSize();
                shapeStyle.shapeSize = shape;
                // If createSize returns null, shapeSize stays null and the build is tried again on
                // the next update.
                if (shape != null){
                    shapeStyle.width = shape.width;
                    shapeStyle.height = shape.height;
                    // Interior sizes come from the outer width and height and are truncated to int
                    // by the casts.
                    PointF interiorSize = VertexShape.calcInteriorSize(shapeStyle.width, shapeStyle.height);
                    shapeStyle.interiorWidth = (int) interiorSize.x;
                    shapeStyle.interiorHeight = (int) interiorSize.y;
                    shapeStyle.shapeData = shapeStyle.buildShapeData();
                }
            }
            // Runs on every update, including the one that just built the shape.
            shapeStyle.updateTime(playTime);
        }
    }

    @Override
    public final void onAcceptAction(MaterialVisitor visitor) {
        visitor.onShapeDecor(this);
    }

    @Override
    public final Material clone() {
        return (ShapeDecor) super.clone();
    }

    @Override
    public final AnimatedValue getAnimated() {
        return alphaAnimated;
    }

    @Override
    public final float getShapeWidth() {

        if (shapeStyle != null){
            return shapeStyle.width;
        }

        return super.getShapeWidth();
    }

    @Override
    public final float getShapeHeight() {

        if (shapeStyle != null){
            return shapeStyle.height;
        }

        return super.getShapeHeight();
    }

    @Override
    public final float getInteriorWidth() {

        if (shapeStyle != null){
            return shapeStyle.interiorWidth;
        }

        return super.getInteriorWidth();
    }

    @Override
    public final float getInteriorHeight() {

        if (shapeStyle != null){
            return shapeStyle.interiorHeight;
        }

        return super.getInteriorHeight();
    }

    @Override
    public final MatrixTransform getTransform() {
        if (mainIsMediaPart){
            return transform;
        }else {
            return super.getTransform();
        }

    }

    @Override
    public final VertexShape getShape() {

        // Before the first play update has built it, shapeSize may be null, and that null is
        // returned instead of the superclass shape.
        if (shapeStyle != null){
            return shapeStyle.shapeSize;
        }

        return super.getShape();
    }
}
