/*
 * Mutable 2D point; clone builds a new instance directly instead of calling Object.clone, and
 * toArrays returns a fresh {x, y} array on each call.
 */
package biz.renvania.ffplayerlibx.graphics.utils;

/**
 * 二维顶点
 */
public class Vertex2d implements Cloneable {

    protected float x;

    protected float y;

    public Vertex2d(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setVertex(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float[] toArrays() {
        return new float[]{x, y};
    }

    @Override
    public Vertex2d clone() {
        return new Vertex2d(x, y);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
