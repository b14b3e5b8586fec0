/*
 * Blur background that adds a blur kind marker and the blur radius to the shared background
 * memento.
 */
package mobi.alriro.ffplayerlib.resource;

import mobi.alriro.ffplayerlib.mementos.BackgroundMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 模糊背景：用画面本身模糊后铺满
 */
public class BlurBackgroundRes extends BackgroundRes {
    private int blurRadius;

    public int getBlurRadius() {
        return blurRadius;
    }

    public void setBlurRadius(int blurRadius) {
        this.blurRadius = blurRadius;
    }

    @Override
    public BackgroundMemento createMemento() {
        BackgroundMemento memento = super.createMemento();
        // The kind tag is what tells a saved blur background apart from the other background
        // kinds.
        memento.setKind(BackgroundMemento.KIND_BLUR);
        memento.setBlurRadius(blurRadius);
        return memento;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // Base fields are restored first; the radius is read only when the memento is a
        // BackgroundMemento.
        super.restoreFromMemento(memento);
        if (memento instanceof BackgroundMemento) {
            blurRadius = ((BackgroundMemento) memento).getBlurRadius();
        }
    }
}
