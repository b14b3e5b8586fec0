/*
 * Base for stickers drawn over video frames: it keeps inclusive start and end times in
 * milliseconds and an identity mark, and restores those from a VideoStickerMemento. Subclasses
 * draw, copy and save their own content.
 */
package mobi.alriro.ffplayerlib.resource;

import android.graphics.Canvas;

import mobi.alriro.ffplayerlib.core.PartInterface;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.VideoStickerMemento;

/**
 * 视频上的贴纸（如动画文字）：在起止时间内（毫秒，两端都包含）画到每一帧上
 */
public abstract class VideoSticker implements PartInterface {
    protected long startTime;
    protected long endTime;
    /**
     * Creation-time identity; restoreFromMemento overwrites it with the saved mark.
     */
    protected long originatorMark = System.nanoTime();

    /**
     * 在帧画布上画出 time 时的样子
     */
    public abstract void drawInBitmapCanvas(Canvas canvas, long time);

    public abstract void release();

    @Override
    public abstract VideoStickerMemento createMemento();

    @Override
    public abstract PartInterface clone();

    /**
     * 恢复起止时间和标记，子类再恢复自己的内容
     */
    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // A memento of another type is ignored, so the times and mark stay as they were.
        if (memento instanceof VideoStickerMemento) {
            VideoStickerMemento m = (VideoStickerMemento) memento;
            originatorMark = m.getOriginatorMark();
            startTime = m.getStartTime();
            endTime = m.getEndTime();
        }
    }

    @Override
    public long getOriginatorMark() {
        return originatorMark;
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
        return startTime <= time && time <= endTime;
    }

    @Override
    public void move(long span) {
        // Updates the fields directly, so setter overrides in subclasses are not called.
        startTime += span;
        endTime += span;
    }

    /**
     * 贴纸不切分
     */
    @Override
    public PartInterface splitByTime(long time) {
        return null;
    }
}
