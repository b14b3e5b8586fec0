/*
 * A synced play time whose timestamp, taken from the base class, is passed through the given
 * TimeMapper.
 */
package biz.renvania.ffplayerlibx;

/**
 * 映射播放时间：同步源的时间经过 TimeMapper 换算（变速、循环、定格等）
 */
public class MappedPlayTime extends SyncedPlayTime {

    private final TimeMapper mapper;

    public MappedPlayTime(TimeMapper mapper) {
        this.mapper = mapper;
    }

    /**
     * -1（不绑定时间）原样传递，不做映射
     */
    @Override
    public long getTimestamp() {
        long timestamp = super.getTimestamp();
        if (timestamp == -1) {
            return timestamp;
        }
        // Example: 500 from the base class becomes mapper.mapTime(500).
        return mapper.mapTime(timestamp);
    }
}
