/*
 * Adds a z coordinate to Vertex2d; the post methods shift one axis in place and return this so
 * calls chain, for example v.postX(1).postY(2).
 */
package biz.renvania.ffplayerlibx.graphics.utils;

/**
 * 三维顶点
 */
public class Vertex3d extends Vertex2d {

    protected float z;

    public Vertex3d(float x, float y, float z) {
        super(x, y);
        this.z = z;
    }

    public float getZ() {
        return z;
    }

    /**
     * 偏移 x，返回自身
     */
    public Vertex3d postX(float dx) {
        x += dx;
        return this;
    }

    public Vertex3d postY(float dy) {
        y += dy;
        return this;
    }

    public Vertex3d postZ(float dz) {
        z += dz;
        return this;
    }

    @Override
    public float[] toArrays() {
        return new float[]{x, y, z};
    }

    @Override
    public Vertex3d clone() {
        // Keeps z, so cloning through a Vertex2d reference still yields a Vertex3d.
        return new Vertex3d(x, y, z);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
