/*
 * Base for timeline media parts: it keeps the start and end in milliseconds, plus a length value
 * that subclasses fill in. It implements shifting and an inclusive time test on top of the start
 * and end setters.
 */
package mobi.alriro.ffplayerlib.part;

import mobi.alriro.ffplayerlib.core.PartInterface;

/**
 * 时间轴上的一段媒体（视频、音频）：起止时间和长度（毫秒），平移和包含判断。
 * 备忘录和切分由子类实现。
 */
public abstract class MediaPart implements PartInterface {
    protected long startTime;
    protected long endTime;
    protected double lengthInTime;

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

    /**
     * 两端都包含
     */
    @Override
    public boolean contains(long time) {
        return startTime <= time && time <= endTime;
    }

    @Override
    public void move(long span) {
        // Goes through the setters rather than the fields, so a subclass that overrides them still
        // sees every move; span may be negative to shift earlier.
        setStartTime(startTime + span);
        setEndTime(endTime + span);
    }

    @Override
    public abstract PartInterface clone();
}
