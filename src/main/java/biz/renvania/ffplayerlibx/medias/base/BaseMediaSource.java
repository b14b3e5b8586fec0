/*
 * Adds an index, a layer number and a visibility flag to MediaSource.
 */
package biz.renvania.ffplayerlibx.medias.base;

public abstract class BaseMediaSource extends MediaSource {

    public int index;
    public boolean visible = true;
    public int layer;

    public boolean isVisible() {
        return visible;
    }
}
