/*
 * Callbacks a renderer can fire when its drawing surface is created or destroyed.
 */
package biz.renvania.ffplayerlibx.view;

public interface DrawRendererListener {

    void onSurfaceCreated();

    void onSurfaceDestroyed();
}
