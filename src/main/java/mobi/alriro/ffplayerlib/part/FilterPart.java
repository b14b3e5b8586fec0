/*
 * One filter applied over an inclusive millisecond interval on the timeline. The interval can be
 * moved, split at a given time, cloned, and saved to or restored from a FilterPartMemento. Each
 * instance takes a fresh originator mark from System.nanoTime when it is built, so a clone has a
 * new mark, and restoreFromMemento overwrites the mark with the saved one. Subclasses change the
 * memento class through createMementoObject and can react to playback through setPlayTime.
 */
package mobi.alriro.ffplayerlib.part;

import mobi.alriro.ffplayerlib.core.PartInterface;
import mobi.alriro.ffplayerlib.mementos.FilterPartMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * 时间轴上一段使用某种滤镜的区间（毫秒，两端都包含）
 */
public class FilterPart implements PartInterface {
    public long startTime;
    public long endTime;
    protected GPUFilterType filterType = GPUFilterType.NOFILTER;
    private long originatorMark;

    public FilterPart() {
        originatorMark = System.nanoTime();
    }

    public FilterPart(GPUFilterType filterType, long startTime, long endTime) {
        this();
        this.filterType = filterType;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    /**
     * 播放到 playTime 时调用，随时间变化的滤镜片段在这里更新自己
     */
    public void setPlayTime(long playTime) {
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    @Override
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public boolean contains(long time) {
        // Both ends count: for 1000..2000, the times 1000 and 2000 are inside and 2001 is not.
        return startTime <= time && time <= endTime;
    }

    @Override
    public void move(long span) {
        // No bounds check is made; a negative span moves the part earlier and can push its times
        // below zero.
        startTime += span;
        endTime += span;
    }

    @Override
    public PartInterface splitByTime(long time) {
        if (startTime < time && time < endTime) {
            // The part is cloned before its end is cut, so the new part keeps the old end. For
            // 1000..2000 split at 1500, this part becomes 1000..1500 and the returned part
            // 1501..2000; the +1 keeps the inclusive ranges from overlapping. A time at either end
            // or outside the range returns null and changes nothing.
            FilterPart next = (FilterPart) clone();
            next.setStartTime(time + 1);
            setEndTime(time);
            return next;
        }
        return null;
    }

    @Override
    public PartInterface clone() {
        // Builds a plain FilterPart with only the type and times, so a subclass with extra state
        // needs its own override.
        FilterPart part = new FilterPart(filterType, startTime, endTime);
        return part;
    }

    @Override
    public long getOriginatorMark() {
        return originatorMark;
    }

    /**
     * 子类换成自己的备忘录类型
     */
    protected FilterPartMemento createMementoObject() {
        return new FilterPartMemento();
    }

    @Override
    public FilterPartMemento createMemento() {
        FilterPartMemento memento = createMementoObject();
        memento.setOriginatorMark(originatorMark);
        memento.setFilterType(filterType);
        memento.setStartTime(startTime);
        memento.setEndTime(endTime);
        return memento;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // Any other memento, null included, is ignored and leaves the part unchanged.
        if (memento instanceof FilterPartMemento) {
            FilterPartMemento m = (FilterPartMemento) memento;
            originatorMark = m.getOriginatorMark();
            filterType = m.getFilterType();
            startTime = m.getStartTime();
            endTime = m.getEndTime();
        }
    }
}
