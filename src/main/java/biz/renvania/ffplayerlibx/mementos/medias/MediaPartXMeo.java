/*
 * Abstract snapshot for a media object: its media path, its time range on the timeline, and the
 * matching range in the source. Each subclass chooses which MediaObject to create when restoring.
 */
package biz.renvania.ffplayerlibx.mementos.medias;

import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 多媒体对象快照：媒体路径、时间范围与源时间范围
 */
public abstract class MediaPartXMeo extends ObjectMemento {

    private static final long serialVersionUID = 1L;

    private MediaPath mediaPath;

    /**
     * Timeline start and end are set separately, and nothing here requires start to be at most
     * end.
     */
    private long startTime;

    private long endTime;

    private long startSourceTime;

    private long endSourceTime;

    public MediaPath getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(MediaPath mediaPath) {
        this.mediaPath = mediaPath;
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

    public long getStartSourceTime() {
        return startSourceTime;
    }

    public long getEndSourceTime() {
        return endSourceTime;
    }

    /**
     * Sets both source bounds in one call, since there are no separate setters; their order is not
     * checked either.
     */
    public void setSourceTimeRange(long startSourceTime, long endSourceTime) {
        this.startSourceTime = startSourceTime;
        this.endSourceTime = endSourceTime;
    }

    /**
     * @return 恢复用的新对象，由它再读取本快照
     */
    public abstract MediaObject instanceMediaObject();
}
