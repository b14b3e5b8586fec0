/*
 * Keeps a layer transform as separate translate, scale and rotate matrices: set methods replace
 * one part and clear isPosted, and post methods compose onto it and set isPosted. getMatrix
 * combines them into a 2D Matrix that rotates about the rotate centre, scales about the scale
 * centre, then translates, and mapVertex2d applies that matrix to a vertex. getGLMatrix builds the
 * same order as a 4x4 GL matrix from values passed through TransAnimated, multiplying distances by
 * 0.001. The get*MatValue methods and resetTransMatrix save and restore all three parts.
 */
package biz.renvania.ffplayerlibx.graphics.utils;

import android.graphics.Matrix;

import biz.renvania.ffplayerlibx.animate.AnimateSupport;
import biz.renvania.ffplayerlibx.animate.TransAnimated;

/**
 * 图层的transform，内部用平移、旋转、缩放三个矩阵表示
 *
 */
public class MatrixTransform implements AnimateSupport {

    /**
     * Scratch buffer for getValues, shared by getRotate, getScale and getTranslate; each of them
     * returns a new value, never this array.
     */
    private final float[] cacheMat = new float[9];

    protected boolean isPosted; //是否调用了post方法后没有调用过set或reset

    private final float[] scaleCentPoint = new float[]{0, 0};

    private final float[] rotateCentPoint = new float[]{0, 0};

    private final Matrix transMat = new Matrix(); //平移矩阵

    private final Matrix scaleMat = new Matrix(); //缩放矩阵

    private final Matrix rotateMat = new Matrix(); //旋转矩阵

    private final Matrix resultMat = new Matrix(); //结果矩阵

    private final TransAnimated transAnimated = new TransAnimated();


    /**
     * 获取GL矩阵
     *
     * @return GL矩阵
     */
    public synchronized float[] getGLMatrix() {
        float[] result = new float[16];
        android.opengl.Matrix.setIdentityM(result, 0);

        // 平移
        float[] translates = transAnimated.getAnimatedTranslate(getTranslate());
        // Multiplies by 0.001 so layer units become GL units: a translate of (500, -250) becomes
        // (0.5, -0.25). The same matrix later scales both pivot points.
        Matrix scaleM = new Matrix();
        scaleM.setScale(0.001F, 0.001F);
        scaleM.mapPoints(translates);

        // Each opengl Matrix call multiplies on the right, so the step added last acts on a vertex
        // first: rotation, then scale, then this translation, the same order as getMatrix.
        android.opengl.Matrix.translateM(result, 0, translates[0], translates[1], 0);

        // 缩放
        float[] scales = transAnimated.getAnimatedScale(getScale());
        float[] scaleCentPoint = new float[2];
        scaleCentPoint[0] = this.scaleCentPoint[0];
        scaleCentPoint[1] = this.scaleCentPoint[1];
        scaleM.mapPoints(scaleCentPoint);

        // A (0, 0) pivot needs no shift around the scale, so both translations are skipped.
        if (scaleCentPoint[0] != 0 || scaleCentPoint[1] != 0) {
            android.opengl.Matrix.translateM(result, 0, scaleCentPoint[0], scaleCentPoint[1], 0);
        }
        android.opengl.Matrix.scaleM(result, 0, scales[0], scales[1], 1f);
        if (scaleCentPoint[0] != 0 || scaleCentPoint[1] != 0) {
            android.opengl.Matrix.translateM(result, 0, -scaleCentPoint[0], -scaleCentPoint[1], 0);
        }

        // 旋转
        float rotate = transAnimated.getAnimatedRotate(getRotate());
        float[] rotateCentPoints = new float[2];
        rotateCentPoints[0] = rotateCentPoint[0];
        rotateCentPoints[1] = rotateCentPoint[1];
        scaleM.mapPoints(rotateCentPoints);

        if (rotateCentPoints[0] != 0 || rotateCentPoints[1] != 0) {
            android.opengl.Matrix.translateM(result, 0, rotateCentPoints[0], rotateCentPoints[1], 0);
        }
        // Rotates about the z axis by the animated angle in degrees, with the same pivot shift as
        // the scale.
        android.opengl.Matrix.rotateM(result, 0, rotate, 0f, 0f, 1f);
        if (rotateCentPoints[0] != 0 || rotateCentPoints[1] != 0) {
            android.opengl.Matrix.translateM(result, 0, -rotateCentPoints[0], -rotateCentPoints[1], 0);
        }
        return result;
    }

    /**
     * 获取系数矩阵
     *
     * @return 系数矩阵
     */
    public synchronized Matrix getMatrix() {
        // Rebuilt from the stored parts without TransAnimated, so unlike getGLMatrix it ignores
        // animation.
        resultMat.reset();
        float rotate = getRotate();
        resultMat.postRotate(rotate, rotateCentPoint[0], rotateCentPoint[1]);
        float[] scale = getScale();
        resultMat.postScale(scale[0], scale[1], scaleCentPoint[0], scaleCentPoint[1]);
        float[] trans = getTranslate();
        resultMat.postTranslate(trans[0], trans[1]);
        // Returns a copy, so callers can't change the shared resultMat.
        return new Matrix(resultMat);
    }

    /**
     * 获取旋转角度
     *
     * @return 旋转角度
     */
    public float getRotate() {
        rotateMat.getValues(cacheMat);
        // atan2(MSKEW_Y, MSCALE_X) gives a result in [-180, 180]. With Android's layout MSKEW_Y is
        // sin, so setRotate(30) reads back as 30.
        return (float) (Math.atan2(cacheMat[Matrix.MSKEW_Y], cacheMat[Matrix.MSCALE_X]) * (180 / Math.PI));
    }

    /**
     * 获取旋转矩阵
     *
     * @param value 9个长度的float[]
     */
    public void getRotateMatValue(float[] value) {
        rotateMat.getValues(value);
    }

    /**
     * 获取缩放因子
     *
     * @return 缩放因子
     */
    public float[] getScale() {
        scaleMat.getValues(cacheMat);
        // scaleMat holds only scale factors unless resetTransMatrix loads other values, so its
        // diagonal is the result: setScale(1.5, 1.5) then postScale(2, 2) reads back (3, 3).
        return new float[]{cacheMat[Matrix.MSCALE_X], cacheMat[Matrix.MSCALE_Y]};
    }

    /**
     * 获取缩放矩阵
     *
     * @param value 9个长度的float[]
     */
    public void getScaleMatValue(float[] value) {
        scaleMat.getValues(value);
    }

    /**
     * 获取平移矩阵
     *
     * @param value 9个长度的float[]
     */
    public void getTransMatValue(float[] value) {
        transMat.getValues(value);
    }

    /**
     * 获取平移量
     *
     * @return 偏移量
     */
    public float[] getTranslate() {
        transMat.getValues(cacheMat);
        // postTranslate adds to these: setTranslate(10, 0) then postTranslate(5, 5) reads back
        // (15, 5).
        return new float[]{cacheMat[Matrix.MTRANS_X], cacheMat[Matrix.MTRANS_Y]};
    }

    public boolean isPosted() {
        return isPosted;
    }

    /**
     * 映射顶点数据
     *
     * @param vertex 顶点
     */
    public synchronized void mapVertex2d(Vertex2d vertex) {
        float[] points = new float[]{vertex.getX(), vertex.getY()};
        // Builds a new combined matrix on each call, so mapping many vertices repeats that work.
        getMatrix().mapPoints(points);
        vertex.setVertex(points[0], points[1]);
    }

    /**
     * 后处理旋转
     *
     * @param degrees 旋转角度
     */
    public MatrixTransform postRotate(float degrees) {
        // Angles accumulate and getRotate reports them wrapped, so 170 plus 30 reads back as -160.
        rotateMat.postRotate(degrees);
        isPosted = true;
        return this;
    }

    public MatrixTransform postScale(float sx, float sy) {
        scaleMat.postScale(sx, sy);
        isPosted = true;
        return this;
    }

    public MatrixTransform postTranslate(float dx, float dy) {
        transMat.postTranslate(dx, dy);
        isPosted = true;
        return this;
    }

    public void resetTransMatrix(float[] transMatValue, float[] scaleMatValue, float[] rotateMatValue) {
        // If any array is null nothing changes, isPosted included; each array needs the 9 values
        // filled in by the matching get*MatValue method.
        if (transMatValue == null || scaleMatValue == null || rotateMatValue == null) {
            return;
        }
        transMat.setValues(transMatValue);
        scaleMat.setValues(scaleMatValue);
        rotateMat.setValues(rotateMatValue);

        this.isPosted = false;
    }

    public MatrixTransform setRotate(float degrees) {
        rotateMat.setRotate(degrees);
        isPosted = false;
        return this;
    }

    /**
     * Pivots are in the same units as the translate and leave isPosted unchanged; getGLMatrix
     * scales them by 0.001 like the translate.
     */
    public MatrixTransform setRotateCentPoint(float x, float y) {
        this.rotateCentPoint[0] = x;
        this.rotateCentPoint[1] = y;
        return this;
    }

    public MatrixTransform setScale(float sx, float sy) {
        scaleMat.setScale(sx, sy);
        isPosted = false;
        return this;
    }

    public MatrixTransform setScaleCentPoint(float x, float y) {
        this.scaleCentPoint[0] = x;
        this.scaleCentPoint[1] = y;
        return this;
    }

    public MatrixTransform setTranslate(float dx, float dy) {
        transMat.setTranslate(dx, dy);
        isPosted = false;
        return this;
    }

    @Override
    public TransAnimated getAnimated() {
        return transAnimated;
    }
}
