/*
 * A rectangle placed inside a shape, holding its location, the blend and filter resource names, a
 * blend mode and a transform made of translate, scale and rotate matrices. clone and createMemento
 * both read the transform out as three 9-float arrays, and restoreFromMemento writes them back
 * through resetTransMatrix.
 */
package shape.decor;

import android.graphics.RectF;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import biz.renvania.ffplayerlibx.graphics.utils.MatrixTransform;
import biz.renvania.ffplayerlibx.mementos.materials.decors.shapestyles.MediaRectMeo;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;

public final class MediaRect implements ObjectOriginator {
    //位置宽高，内部一定为长方形
    public RectF location = new RectF();
    public GLBlendMode blendMode;

    public String blendResName;

    public String filterResName;

    /**
     * FrameShape.createFallbackSize sets this to the source rotation; neither clone nor the
     * memento carries it.
     */
    public float rotation;
    //变换矩阵
    public final MatrixTransform transform = new MatrixTransform();
    //次级矩阵
    public final MatrixTransform secondaryTransform = new MatrixTransform();

    public int[] colorBuffer;

    /**
     * The copy gets a new RectF and the transform's three matrices; rotation, secondaryTransform
     * and colorBuffer keep their defaults in the copy.
     */
    public MediaRect clone() {
        MediaRect mediaRect = new MediaRect();
        mediaRect.location = new RectF(this.location);
        mediaRect.blendResName = this.blendResName;
        mediaRect.filterResName = this.filterResName;
        mediaRect.blendMode = this.blendMode;
        float[] transMatrixs = new float[9];
        float[] scaleMatrixs = new float[9];
        float[] rotateMatrixs = new float[9];
        transform.getTransMatValue(transMatrixs);
        transform.getScaleMatValue(scaleMatrixs);
        transform.getRotateMatValue(rotateMatrixs);
        mediaRect.transform.resetTransMatrix(transMatrixs, scaleMatrixs, rotateMatrixs);
        return mediaRect;
    }

    @Override
    public MediaRectMeo createMemento() {
        MediaRectMeo meo = new MediaRectMeo();
        float[] transMatrixs = new float[9];
        float[] scaleMatrixs = new float[9];
        float[] rotateMatrixs = new float[9];
        transform.getTransMatValue(transMatrixs);
        transform.getScaleMatValue(scaleMatrixs);
        transform.getRotateMatValue(rotateMatrixs);
        meo.setTransform(transMatrixs, scaleMatrixs, rotateMatrixs);
        // Location is stored as left, top, right, bottom, and restoreFromMemento reads the array
        // back in that order.
        float[] location = new float[4];
        location[0] = this.location.left;
        location[1] = this.location.top;
        location[2] = this.location.right;
        location[3] = this.location.bottom;
        meo.setLocation(location);
        meo.setBlendResName(this.blendResName);
        meo.setFilterResName(this.filterResName);
        meo.setBlendMode(this.blendMode);
        return meo;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        if (!(memento instanceof MediaRectMeo)) {
            return;
        }
        MediaRectMeo meo = (MediaRectMeo) memento;
        transform.resetTransMatrix(meo.getTransMatValues(), meo.getScaleMatValues(), meo.getRotateMatValues());
        float[] locationMeo = meo.getLocation();
        // A memento without a location leaves the current location unchanged, while the transform,
        // names and blend mode are overwritten, with null values too.
        if (locationMeo != null) {
            location.set(locationMeo[0], locationMeo[1], locationMeo[2], locationMeo[3]);
        }
        blendResName = meo.getBlendResName();
        filterResName = meo.getFilterResName();
        blendMode = meo.getBlendMode();
    }

    @Override
    public long getOriginatorMark() {
        return 0;
    }
}
