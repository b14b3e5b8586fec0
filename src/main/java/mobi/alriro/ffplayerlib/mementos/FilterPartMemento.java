/*
 * Serializable snapshot of a filter interval: a filter type plus start and end times.
 * FilterPart.createMemento writes these with the inherited originator mark, and
 * FilterPart.restoreFromMemento reads them back.
 */
package mobi.alriro.ffplayerlib.mementos;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * 滤镜片段的备忘录
 */
public class FilterPartMemento extends ObjectMemento {

    private static final long serialVersionUID = 1L;

    /**
     * Stays null until set, and FilterPart copies it back as it is.
     */
    private GPUFilterType filterType;
    private long startTime;
    private long endTime;

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
