/*
 * Solid color background that adds a color kind marker and the color value to the shared
 * background memento.
 */
package mobi.alriro.ffplayerlib.resource;

import mobi.alriro.ffplayerlib.mementos.BackgroundMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 纯色背景
 */
public class ColorBackgroundRes extends BackgroundRes {
    private int color;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public BackgroundMemento createMemento() {
        BackgroundMemento memento = super.createMemento();
        // Marks the memento as the color kind; the color int is stored as given.
        memento.setKind(BackgroundMemento.KIND_COLOR);
        memento.setColor(color);
        return memento;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // Name and image fields come from the base class first.
        super.restoreFromMemento(memento);
        if (memento instanceof BackgroundMemento) {
            color = ((BackgroundMemento) memento).getColor();
        }
    }
}
