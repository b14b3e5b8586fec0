/*
 * A process-wide singleton lends out five preallocated video sources as a small pool.
 * acquireSource marks a slot busy and prefers one already opened on the same path. releaseSource
 * frees a slot but leaves it open, and clearVideoCache makes every slot fetch its frame again.
 * Slot and busy-flag access is synchronized on the manager, while the two audio maps are
 * concurrent and are emptied through clearCache.
 */
package app.altevo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import biz.renvania.ffplayerlibx.medias.base.GlMediaSource;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.MediaSource;

/**
 * 预览源管理：五个复用的视频源（缩略图、预览取帧），以及音频播放的两个缓存
 */
public final class PreviewSourceManager {

    private static final PreviewSourceManager instance = new PreviewSourceManager();

    // 五个预分配的视频源
    public final VideoMediaSource firstSource = new VideoMediaSource();
    public final VideoMediaSource secondSource = new VideoMediaSource();
    public final VideoMediaSource thirdSource = new VideoMediaSource();
    public final VideoMediaSource fourthSource = new VideoMediaSource();
    public final VideoMediaSource fifthSource = new VideoMediaSource();

    private final VideoMediaSource[] slots = {firstSource, secondSource, thirdSource, fourthSource, fifthSource};

    /**
     * inUse[i] is true while slots[i] is lent out; both arrays share the same indexes.
     */
    private final boolean[] inUse = new boolean[slots.length];

    // 解码后的音频数据与音频缓冲
    public final Map<Object, Object> audioCache = new ConcurrentHashMap<>();
    public final Map<Object, Object> audioBufferCache = new ConcurrentHashMap<>();

    private PreviewSourceManager() {
    }

    public static PreviewSourceManager getInstance() {
        return instance;
    }

    /**
     * 新的 GL 上下文建立后，丢掉源在旧上下文中的纹理
     */
    public static void resetSource(GlMediaSource source) {
        if (source != null) {
            source.releaseTexture();
        }
    }

    /**
     * 取一个空闲的源：已打开同一路径的优先，否则用空闲的源重新打开；都在使用时返回 null
     */
    public synchronized GlMediaSource acquireSource(MediaPath mediaPath) {
        int free = -1;
        for (int i = 0; i < slots.length; i++) {
            if (inUse[i]) {
                continue;
            }
            // equals is called on the argument, so a null mediaPath throws NullPointerException
            // once a free slot is reached; with every slot busy the method returns null instead.
            if (mediaPath.equals(slots[i].mediaPath)) {
                inUse[i] = true;
                return slots[i];
            }
            // Only the first free slot is kept, so with slots 1 and 3 free and neither opened on
            // this path, slot 1 is reset and reopened.
            if (free == -1) {
                free = i;
            }
        }
        if (free == -1) {
            return null;
        }
        VideoMediaSource source = slots[free];
        source.reset();
        source.init(mediaPath);
        inUse[free] = true;
        return source;
    }

    /**
     * 归还源，源保持打开以便同一路径再次使用
     */
    public synchronized void releaseSource(MediaSource source) {
        for (int i = 0; i < slots.length; i++) {
            // A source that is not one of the five slots changes nothing.
            if (slots[i] == source) {
                inUse[i] = false;
            }
        }
    }

    /**
     * 丢掉视频源缓存的帧，下次按时间重新取帧
     */
    public synchronized void clearVideoCache() {
        for (VideoMediaSource source : slots) {
            source.cachedTime = -1;
        }
    }

    public void clearCache(Map<Object, Object> cache) {
        cache.clear();
    }
}
