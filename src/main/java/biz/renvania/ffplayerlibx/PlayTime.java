/*
 * A mutable play clock passed down the material tree. It carries a timestamp, a sync type, flags
 * for playing, preview, video preload, export and pixel export, and the monitor size. Every setter
 * returns this, so calls chain, as in new PlayTime().setTimestamp(0).setPlaying(true), and no
 * value is checked.
 */
package biz.renvania.ffplayerlibx;

/**
 * 播放时间，沿素材树向下传递的访问/播放时钟
 */
public class PlayTime {

    // -1 表示不绑定具体时间点，所有访问者都视为在范围内
    private long timestamp;

    /**
     * Defaults to FRAME. The other fields start at Java defaults: timestamp 0, every flag false,
     * monitor size 0.
     */
    private SyncType syncType = SyncType.FRAME;

    private boolean playing;

    // 拖动预览（seek）模式，播放器此时不预加载
    private boolean preview;

    private boolean videoPreload;

    private boolean export;

    private boolean pixelExport;

    /**
     * Stays 0 until set, like the monitor height.
     */
    private float monitorWidth;

    private float monitorHeight;

    public PlayTime() {
    }

    /**
     * Subclasses such as MappedPlayTime override this getter, so read the time through it rather
     * than through the field.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public PlayTime setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public SyncType getSyncType() {
        return syncType;
    }

    public PlayTime setSyncType(SyncType syncType) {
        this.syncType = syncType;
        return this;
    }

    public boolean isPlaying() {
        return playing;
    }

    public PlayTime setPlaying(boolean playing) {
        this.playing = playing;
        return this;
    }

    public boolean isPreview() {
        return preview;
    }

    public PlayTime setPreview(boolean preview) {
        this.preview = preview;
        return this;
    }

    public boolean isVideoPreload() {
        return videoPreload;
    }

    public PlayTime setVideoPreload(boolean videoPreload) {
        this.videoPreload = videoPreload;
        return this;
    }

    public boolean isExport() {
        return export;
    }

    public PlayTime setExport(boolean export) {
        this.export = export;
        return this;
    }

    public boolean isPixelExport() {
        return pixelExport;
    }

    public PlayTime setPixelExport(boolean pixelExport) {
        this.pixelExport = pixelExport;
        return this;
    }

    public float getMonitorWidth() {
        return monitorWidth;
    }

    public PlayTime setMonitorWidth(float monitorWidth) {
        this.monitorWidth = monitorWidth;
        return this;
    }

    public float getMonitorHeight() {
        return monitorHeight;
    }

    public PlayTime setMonitorHeight(float monitorHeight) {
        this.monitorHeight = monitorHeight;
        return this;
    }

    @Override
    public String toString() {
        // Uses the getters, so a subclass's mapped timestamp is what gets printed.
        return "PlayTime{timestamp=" + getTimestamp() + ", syncType=" + getSyncType() + "}";
    }
}
