/*
 * Saves a background's name, image file name and image type into a BackgroundMemento and reads
 * them back. The subclasses call these methods first and then add their own kind and value.
 */
package mobi.alriro.ffplayerlib.resource;

import mobi.alriro.ffplayerlib.mementos.BackgroundMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.lib.resource.WBImageRes;

/**
 * 画面背景：一张图片（模糊背景和纯色背景是它的子类）
 */
public class BackgroundRes extends WBImageRes {

    public BackgroundMemento createMemento() {
        BackgroundMemento memento = new BackgroundMemento();
        memento.setName(getName());
        memento.setImageFileName(imageFileName);
        memento.setImageType(imageType);
        return memento;
    }

    public void restoreFromMemento(ObjectMemento memento) {
        // A memento of another type is ignored and leaves the resource unchanged.
        if (memento instanceof BackgroundMemento) {
            BackgroundMemento m = (BackgroundMemento) memento;
            setName(m.getName());
            imageFileName = m.getImageFileName();
            imageType = m.getImageType();
        }
    }
}
