package mobi.alriro.ffplayerlib.core;

import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;

/**
 * 时间轴上的一个片段：有起止时间，可以移动、切分和复制，并能保存为备忘录
 */
public interface PartInterface extends ObjectOriginator {

    long getStartTime();

    long getEndTime();

    void setStartTime(long startTime);

    void setEndTime(long endTime);

    /**
     * @return time 是否落在片段内
     */
    boolean contains(long time);

    /**
     * 整体平移 span
     */
    void move(long span);

    /**
     * 在 time 处切开，本片段保留前半段，返回后半段；time 不在片段内时返回 null
     */
    PartInterface splitByTime(long time);

    PartInterface clone();
}
