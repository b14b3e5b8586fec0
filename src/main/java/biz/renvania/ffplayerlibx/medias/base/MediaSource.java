package biz.renvania.ffplayerlibx.medias.base;

import biz.renvania.ffplayerlibx.PlayTime;

/**
 * 媒体源：封装 MediaPath，并根据给定时间计算要显示的帧标识符。
 * <p>
 * 子类需实现 onInit(MediaPath)、onReset()、computeFrame(PlayTime) 和 computeFrameCached(PlayTime)。
 */
public abstract class MediaSource {

    /**
     * Each instance takes the next value of this static counter, starting at 0.
     */
    public static int idCounter = 0;
    /**
     * 唯一的 id
     */
    public final int id;
    public PlayTime timeline;
    public long sourceTime;
    public long startTime;
    public double speed;
    public float duration;
    /** the source's frame size */
    public int width;
    public int height;
    public MediaPath mediaPath;
    /**
     * 本地不存在指定的文件
     */
    public boolean localMissing;
    /**
     * -1 means no frame is cached.
     */
    public long cachedTime = -1;
    /**
     * A timestamp within this distance of cachedTime reuses the cached frame in getFrameAtTime.
     */
    public long tolerance = 100;
    public boolean cleared = false;
    /**
     * 源是否已结束
     */
    public boolean ended;
    /**
     * 是否失败
     */
    public boolean failed;

    {
        timeline = new PlayTime();
        id = idCounter++;
    }

    /**
     * After reset, ended makes getFrame return -1 until init or getFrameAtTime runs. cachedTime
     * becomes -1, so no frame is cached.
     */
    public synchronized void reset() {
        mediaPath = null;
        ended = true;
        cachedTime = -1;
        cleared = true;
        onReset();
    }

    public long getCachedTime() {
        return cachedTime;
    }

    public PlayTime getTimeline() {
        return timeline;
    }

    public long getSourceTime() {
        return sourceTime;
    }

    /**
     * 源的总时长
     */
    public long getTotalDuration() {
        return sourceTime;
    }

    /**
     * 源可用：文件存在且没有失败
     */
    public boolean isValid() {
        return !localMissing && !failed;
    }

    public double getSpeed() {
        return speed;
    }

    public boolean isCleared() {
        return cleared;
    }

    public boolean isEnded() {
        return ended;
    }
    /**
     * 基于给定时间获取必须显示的帧的标识符。
     */
    public final long getFrame(PlayTime timeline) {
        // 存储原始回放时间
        this.timeline = timeline;

        // 如果文件不存在
        if (localMissing) {
            // For a missing file the timestamp itself is the frame id, bypassing computation and
            // the cache.
            return timeline.getTimestamp();
        }

        // 已结束
        if (ended) {
            return -1;
        }

        // 计算帧
        long frameId = computeFrame(timeline);
        // Negative ids are returned to the caller but never cached.
        if (frameId >= 0) {
            cachedTime = frameId;
        }

        return frameId;
    }


    public final long getFrameAtTime(PlayTime timeline) {
        // 存储原始回放时间
        this.timeline = timeline;
        long timestamp = timeline.getTimestamp();

        // 如果文件不存在
        if (localMissing) {
            return timestamp;
        }
        // A direct time lookup clears ended, so a finished source can serve frames again.
        ended = false;

        // 时间在容差范围内时返回缓存的帧
        if (Math.abs(timestamp - cachedTime) <= tolerance) {
            if (cachedTime != -1) {
                return cachedTime;
            }
        }

        long frameId = computeFrameCached(timeline);
        if (frameId >= 0) {
            cachedTime = frameId;
        }


        return frameId;
    }


    /**
     * 使用指定的 MediaPath 初始化源。
     *
     * @param mediaPath 多媒体资源的 MediaPath
     */
    public void init(MediaPath mediaPath) {
        // 存储 MediaPath
        this.mediaPath = mediaPath;

        // 检查文件本地是否存在
        checkLocal();
        // With the file missing, onInit is skipped and ended and failed keep their previous
        // values.
        if (localMissing) {
            return;
        }

        ended = false;
        failed = false;
        // 委托onInit
        onInit(this.mediaPath);
    }


    /**
     * 检查本地是否存在指定的文件。
     */
    public void checkLocal() {
        // mediaPath must be non-null here.
        localMissing = !this.mediaPath.existLocal();
    }

    /**
     * 由 init() 调用。
     *
     * @param path 多媒体资源的 MediaPath
     */
    public abstract void onInit(MediaPath path);

    public abstract void onReset();

    /**
     * 基于给定时间计算必须显示的帧的标识符。
     *
     * @param timeline 播放时间
     * @return 帧标识符，小于 0 表示无效
     */
    public abstract long computeFrame(PlayTime timeline);


    /**
     * 缓存未命中时计算给定时间的帧标识符。
     *
     * @param timeline 播放时间
     * @return 帧标识符，小于 0 表示无效
     */
    public abstract long computeFrameCached(PlayTime timeline);


    public String toString() {
        return getClass().getSimpleName() + " id=" + id + " mediaPath=" + mediaPath;
    }
}
