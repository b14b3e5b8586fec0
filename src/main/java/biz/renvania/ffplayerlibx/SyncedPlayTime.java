/*
 * Play time that mirrors another PlayTime: once a source is set, each overridden getter reads the
 * source, and before that, or after the source is set back to null, each falls back to the values
 * inherited from PlayTime.
 */
package biz.renvania.ffplayerlibx;

/**
 * 同步播放时间：时间戳与各标志位都读自同步的源时间
 */
public class SyncedPlayTime extends PlayTime {

    private PlayTime syncTimestamp;

    public SyncedPlayTime() {
    }

    public void setSyncTimestamp(PlayTime source) {
        // Only the reference is stored, so later changes to the source are seen at once by every
        // getter here.
        this.syncTimestamp = source;
    }

    /**
     * 第一次同步之前为 null
     */
    public PlayTime getSyncTimestamp() {
        return syncTimestamp;
    }

    @Override
    public long getTimestamp() {
        // Without a source this object answers from its own inherited state, so it can be read
        // before the first sync.
        if (syncTimestamp == null) {
            return super.getTimestamp();
        }
        return syncTimestamp.getTimestamp();
    }

    @Override
    public SyncType getSyncType() {
        if (syncTimestamp == null) {
            return super.getSyncType();
        }
        return syncTimestamp.getSyncType();
    }

    @Override
    public boolean isPlaying() {
        return syncTimestamp == null ? super.isPlaying() : syncTimestamp.isPlaying();
    }

    @Override
    public boolean isPreview() {
        return syncTimestamp == null ? super.isPreview() : syncTimestamp.isPreview();
    }

    @Override
    public boolean isVideoPreload() {
        return syncTimestamp == null ? super.isVideoPreload() : syncTimestamp.isVideoPreload();
    }

    @Override
    public boolean isExport() {
        return syncTimestamp == null ? super.isExport() : syncTimestamp.isExport();
    }

    @Override
    public boolean isPixelExport() {
        return syncTimestamp == null ? super.isPixelExport() : syncTimestamp.isPixelExport();
    }

    @Override
    public float getMonitorWidth() {
        return syncTimestamp == null ? super.getMonitorWidth() : syncTimestamp.getMonitorWidth();
    }

    @Override
    public float getMonitorHeight() {
        return syncTimestamp == null ? super.getMonitorHeight() : syncTimestamp.getMonitorHeight();
    }
}
