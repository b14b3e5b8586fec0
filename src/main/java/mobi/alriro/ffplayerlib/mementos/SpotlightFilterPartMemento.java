/*
 * Filter memento with an extra intervalTime held as a long. A FilterPart subclass can return it
 * from createMementoObject, and the base createMemento then fills the shared fields.
 */
package mobi.alriro.ffplayerlib.mementos;

/**
 * 聚光灯滤镜片段的备忘录，多记录闪烁间隔
 */
public class SpotlightFilterPartMemento extends FilterPartMemento {

    private static final long serialVersionUID = 1L;

    private long intervalTime;

    public long getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }
}
