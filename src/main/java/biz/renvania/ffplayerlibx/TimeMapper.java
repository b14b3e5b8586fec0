package biz.renvania.ffplayerlibx;

/**
 * 时间映射：把外部的播放时间换算成素材内部的时间
 */
public interface TimeMapper {

    /**
     * @param timestampUs 外部时间（微秒）
     * @return 映射后的时间（微秒）
     */
    long mapTime(long timestampUs);
}
