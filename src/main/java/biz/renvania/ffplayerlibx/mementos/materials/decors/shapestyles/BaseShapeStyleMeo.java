/*
 * Serializable snapshot of a shape style that keeps a list of MediaRectMeo entries and leaves each
 * subclass to choose which BaseShape instanceShapeStyle creates.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors.shapestyles;

import java.util.List;

import shape.decor.BaseShape;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

public abstract class BaseShapeStyleMeo extends ObjectMemento {

    private static final long serialVersionUID = 1L;
    /**
     * Stored by reference as given and null until setMediaRectMeoList is called.
     */
    private List<MediaRectMeo> mediaRectMeoList;

    public List<MediaRectMeo> getMediaRectMeoList() {
        return mediaRectMeoList;
    }

    public void setMediaRectMeoList(List<MediaRectMeo> mediaRectMeoList) {
        this.mediaRectMeoList = mediaRectMeoList;
    }

    public abstract BaseShape instanceShapeStyle();
}
