/*
 * Describes one media segment: where it sits on the project timeline (startTime..endTime) and
 * which range it cuts from its media file (startSourceTime..endSourceTime). Each constructed
 * instance takes a new originator mark from a shared counter. restoreFromMemento overwrites that
 * mark with the memento's, so cloneMedia, which copies through a memento, gives the copy a fresh
 * mark afterwards. splitMediaByTime uses cloneMedia and then divides both ranges at the same
 * offset. The media source is built lazily by the subclass on the first getSource call and reset
 * by release.
 */
package biz.renvania.ffplayerlibx.medias.base;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;

import mobi.alriro.ffplayerlib.core.PartInterface;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;

/**
 * 多媒体对象：素材所播放的媒体片段（片段、组、装饰）
 * <p>
 * 时间是片段在工程时间轴上的范围，源时间是它在媒体文件中截取的范围
 */
public abstract class MediaObject implements PartInterface, ObjectOriginator {

    /**
     * Seeded from System.nanoTime() and advanced with incrementAndGet. Each call returns a value
     * one above the previous one, even when objects are created on different threads.
     */
    private static final AtomicLong MARK_CREATOR = new AtomicLong(System.nanoTime());

    // 备忘录发起者标记
    protected long originatorMark;

    protected MediaPath mediaPath;

    /**
     * Only setParent writes this; addMedia in this class does not set it.
     */
    private MediaObject parent;

    // 媒体源，第一次使用时创建
    protected MediaSource source;

    /**
     * Timeline range; no setter checks that the end is at or after the start.
     */
    protected long startTime;

    protected long endTime;

    /**
     * Source range; it changes only through setSourceTimeRange, so move leaves it untouched.
     */
    protected long startSourceTime;

    protected long endSourceTime;

    public MediaObject() {
        // With a null path, getSource returns null until restoreFromMemento supplies a path.
        this(null);
    }

    /**
     * onIniPart runs inside this constructor, before any subclass field initializers, so an
     * override must not depend on the subclass's own initialized fields.
     */
    public MediaObject(MediaPath mediaPath) {
        this.mediaPath = mediaPath;
        this.originatorMark = MARK_CREATOR.incrementAndGet();
        onIniPart(mediaPath);
    }

    /**
     * 构造时调用
     */
    public abstract void onIniPart(MediaPath mediaPath);

    /* ------------------------------------------ 树结构 ------------------------------------------ */

    public MediaObject getParent() {
        return parent;
    }

    public void setParent(MediaObject parent) {
        this.parent = parent;
    }

    /**
     * @return 内容对象，叶子是自己，装饰返回被装饰的内容
     */
    public MediaObject getContent() {
        return this;
    }

    /**
     * Leaf default: nothing can be added or removed and there are no children; container
     * subclasses override these four methods together.
     */
    public boolean addMedia(MediaObject media) {
        return false;
    }

    public boolean delMedia(MediaObject media) {
        return false;
    }

    public int getChildSize() {
        return 0;
    }

    public MediaObject getMedia(int index) {
        return null;
    }

    /**
     * @return 展开后的叶子对象，最后是自己
     */
    public List getMergeChild() {
        // Depth-first. A child with children is expanded recursively, a child with none is added
        // as is, and this object is appended last. Example: group G holding leaf A and group H,
        // where H holds B, gives [A, B, H, G]. A group with zero children counts as a leaf.
        List list = new ArrayList();
        for (int i = 0; i < getChildSize(); i++) {
            MediaObject child = getMedia(i);
            if (child == null) {
                continue;
            }
            if (child.getChildSize() > 0) {
                list.addAll(child.getMergeChild());
            } else {
                list.add(child);
            }
        }
        list.add(this);
        return list;
    }

    /* ------------------------------------------ 时间 ------------------------------------------ */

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

    public long getDuration() {
        return getEndTime() - getStartTime();
    }

    @Override
    public void move(long offset) {
        // Goes through the setters so subclass overrides of setStartTime/setEndTime still apply;
        // the source range is not shifted.
        setStartTime(getStartTime() + offset);
        setEndTime(getEndTime() + offset);
    }

    /**
     * 首尾都包含
     */
    @Override
    public boolean contains(long time) {
        // Two adjacent segments that share a boundary time both report containing it.
        return time >= getStartTime() && time <= getEndTime();
    }

    public long getStartSourceTime() {
        return startSourceTime;
    }

    public long getEndSourceTime() {
        return endSourceTime;
    }

    public void setSourceTimeRange(long startSourceTime, long endSourceTime) {
        this.startSourceTime = startSourceTime;
        this.endSourceTime = endSourceTime;
    }

    /**
     * @return 片段允许的最短时长
     */
    public long getMinTime() {
        return 0;
    }

    /* ------------------------------------------ 播放 ------------------------------------------ */

    public void updatePlayTime(PlayTime playTime) {
        onUpdatePlayTime(playTime);
    }

    public abstract void onUpdatePlayTime(PlayTime playTime);

    /* ------------------------------------------ 媒体源 ------------------------------------------ */

    public MediaPath getMediaPath() {
        return mediaPath;
    }

    public MediaSource getSource() {
        // Created at most once while a path exists and then cached. A later path change does not
        // rebuild it.
        if (source == null && mediaPath != null) {
            source = createMediaSource(mediaPath);
        }
        return source;
    }

    public abstract MediaSource createMediaSource(MediaPath mediaPath);

    public void release() {
        // The instance is kept after reset, so a later getSource returns this same reset source
        // rather than a new one.
        if (source != null) {
            source.reset();
        }
    }

    /* ------------------------------------------ 复制与分割 ------------------------------------------ */

    @Override
    public PartInterface clone() {
        return cloneMedia();
    }

    /**
     * 通过备忘录复制：新对象有自己的发起者标记
     */
    public MediaObject cloneMedia() {
        // Returns null if the subclass cannot snapshot itself or the memento cannot build an
        // instance.
        MediaPartXMeo meo = createMemento();
        if (meo == null) {
            return null;
        }
        MediaObject copy = meo.instanceMediaObject();
        if (copy == null) {
            return null;
        }
        copy.restoreFromMemento(meo);
        // restoreFromMemento copied the original's mark, so the copy gets a new one here to stay
        // distinguishable from the original.
        copy.originatorMark = MARK_CREATOR.incrementAndGet();
        return copy;
    }

    /**
     * 在时间点分割：本对象保留前半段，返回后半段；时间点不在范围内时返回 null
     */
    public MediaObject splitMediaByTime(long time) {
        // Strict bounds: a time equal to the start or the end yields null, so neither half can be
        // empty.
        if (time <= getStartTime() || time >= getEndTime()) {
            return null;
        }
        MediaObject second = cloneMedia();
        if (second == null) {
            return null;
        }
        long endTime = getEndTime();
        // Assumes timeline and source advance one to one. Example: timeline 1000..5000 with source
        // 200..4200, split at 3000: splitSourceTime = 200 + 2000 = 2200. The second half becomes
        // 3000..5000 with source 2200..4200, and this object becomes 1000..3000 with source
        // 200..2200.
        long splitSourceTime = getStartSourceTime() + (time - getStartTime());
        second.setStartTime(time);
        second.setEndTime(endTime);
        second.setSourceTimeRange(splitSourceTime, getEndSourceTime());
        // This object is shortened only after the split source time is computed, because that
        // value depends on its current start values.
        setEndTime(time);
        setSourceTimeRange(getStartSourceTime(), splitSourceTime);
        return second;
    }

    @Override
    public PartInterface splitByTime(long time) {
        return splitMediaByTime(time);
    }

    /* ------------------------------------------ 备忘录 ------------------------------------------ */

    @Override
    public MediaPartXMeo createMemento() {
        // The subclass creates its own memento type; a null result means the object is not
        // snapshotted. The common fields are filled in on top of it.
        MediaPartXMeo meo = onCreateMemento();
        if (meo == null) {
            return null;
        }
        meo.setOriginatorMark(originatorMark);
        meo.setMediaPath(mediaPath);
        meo.setStartTime(getStartTime());
        meo.setEndTime(getEndTime());
        meo.setSourceTimeRange(getStartSourceTime(), getEndSourceTime());
        return meo;
    }

    public abstract MediaPartXMeo onCreateMemento();

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // Any other memento type is ignored silently.
        if (!(memento instanceof MediaPartXMeo)) {
            return;
        }
        MediaPartXMeo meo = (MediaPartXMeo) memento;
        originatorMark = meo.getOriginatorMark();
        // An existing path is kept; the memento's path is used only to fill a missing one.
        if (mediaPath == null) {
            mediaPath = meo.getMediaPath();
        }
        setStartTime(meo.getStartTime());
        setEndTime(meo.getEndTime());
        setSourceTimeRange(meo.getStartSourceTime(), meo.getEndSourceTime());
        // The subclass hook runs after the base fields are restored, so it sees the restored
        // times.
        onRestoreFromMemento(meo);
    }

    public abstract void onRestoreFromMemento(MediaPartXMeo meo);

    @Override
    public long getOriginatorMark() {
        return originatorMark;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{mediaPath=" + mediaPath + ", startTime=" + getStartTime() + ", endTime=" + getEndTime() + "}";
    }
}
