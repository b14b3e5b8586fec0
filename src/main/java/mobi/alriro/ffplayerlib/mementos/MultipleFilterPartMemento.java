/*
 * Filter memento that keeps a list of filter types and a list of durations, next to the inherited
 * single type and time bounds.
 */
package mobi.alriro.ffplayerlib.mementos;

import java.util.ArrayList;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * 多重滤镜片段的备忘录：滤镜项和各自时长
 */
public class MultipleFilterPartMemento extends FilterPartMemento {

    private static final long serialVersionUID = 1L;

    private ArrayList<GPUFilterType> itemTypes;
    private ArrayList<Long> itemDurations;

    public ArrayList<GPUFilterType> getItemTypes() {
        return itemTypes;
    }

    /**
     * Stores the list reference itself, so later changes the caller makes to that list show up in
     * the memento.
     */
    public void setItemTypes(ArrayList<GPUFilterType> itemTypes) {
        this.itemTypes = itemTypes;
    }

    public ArrayList<Long> getItemDurations() {
        return itemDurations;
    }

    public void setItemDurations(ArrayList<Long> itemDurations) {
        this.itemDurations = itemDurations;
    }
}
