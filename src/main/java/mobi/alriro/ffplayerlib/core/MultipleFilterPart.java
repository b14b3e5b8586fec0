/*
 * Cycles a filter part through a list of (filter type, duration) items: setPlayTime caches the
 * item the time falls in, and getFilterType returns it or the part's own filterType. clone and the
 * mementos carry the lists and the base type.
 */
package mobi.alriro.ffplayerlib.core;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.mementos.FilterPartMemento;
import mobi.alriro.ffplayerlib.mementos.MultipleFilterPartMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * 闪烁类滤镜片段：按顺序循环一串（滤镜, 时长）项，当前时间落在哪一项，getFilterType 就返回哪个滤镜
 */
public class MultipleFilterPart extends FilterPart {
    private final List<GPUFilterType> itemTypes = new ArrayList<>();
    private final List<Long> itemDurations = new ArrayList<>();
    /** 片段本身的滤镜类型（备忘录保存它） */
    private GPUFilterType partType;
    private GPUFilterType nowType;

    public MultipleFilterPart() {
        super();
    }

    public MultipleFilterPart(GPUFilterType filterType, long startTime, long endTime) {
        super(filterType, startTime, endTime);
        partType = filterType;
    }

    public void addFilterItem(GPUFilterType type, long duration) {
        itemTypes.add(type);
        itemDurations.add(duration);
    }

    @Override
    public void setPlayTime(long playTime) {
        long cycle = 0;
        for (Long d : itemDurations) {
            cycle += d;
        }
        // With no items, or durations summing to zero or less, nowType is cleared so getFilterType
        // falls back to filterType.
        if (cycle <= 0) {
            nowType = null;
            return;
        }
        // Time counts from startTime, held at 0 before it, and wraps by the cycle. Example:
        // durations 100 and 200 give a cycle of 300; startTime + 450 wraps to 150, past the first
        // item, so the second type is chosen.
        long t = Math.max(0, playTime - startTime) % cycle;
        for (int i = 0; i < itemDurations.size(); i++) {
            if (t < itemDurations.get(i)) {
                nowType = itemTypes.get(i);
                return;
            }
            t -= itemDurations.get(i);
        }
    }

    @Override
    public GPUFilterType getFilterType() {
        return nowType != null ? nowType : filterType;
    }

    @Override
    public MultipleFilterPart clone() {
        // nowType is not copied; the clone reports its base type until its first setPlayTime.
        MultipleFilterPart part = new MultipleFilterPart(partType != null ? partType : filterType, startTime, endTime);
        for (int i = 0; i < itemTypes.size(); i++) {
            part.addFilterItem(itemTypes.get(i), itemDurations.get(i));
        }
        return part;
    }

    @Override
    protected FilterPartMemento createMementoObject() {
        return new MultipleFilterPartMemento();
    }

    @Override
    public FilterPartMemento createMemento() {
        FilterPartMemento memento = super.createMemento();
        // Saves partType when set, else filterType; the lists are copied, so later addFilterItem
        // calls leave the memento unchanged.
        memento.setFilterType(partType != null ? partType : filterType);
        ((MultipleFilterPartMemento) memento).setItemTypes(new ArrayList<>(itemTypes));
        ((MultipleFilterPartMemento) memento).setItemDurations(new ArrayList<>(itemDurations));
        return memento;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        super.restoreFromMemento(memento);
        // partType follows the restored filterType, and the cached item is cleared until the next
        // setPlayTime.
        partType = filterType;
        nowType = null;
        if (memento instanceof MultipleFilterPartMemento) {
            MultipleFilterPartMemento m = (MultipleFilterPartMemento) memento;
            itemTypes.clear();
            itemDurations.clear();
            // The lists are replaced only for this memento type; if either list is missing both
            // stay empty.
            if (m.getItemTypes() != null && m.getItemDurations() != null) {
                itemTypes.addAll(m.getItemTypes());
                itemDurations.addAll(m.getItemDurations());
            }
        }
    }
}
