/*
 * Holds one touch point in public mutable fields; it is Serializable with a fixed
 * serialVersionUID.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import java.io.Serializable;

/**
 * 一次触摸：位置和时间（时间与片段的 startTime 同一时间轴）
 */
public class TouchData implements Serializable {

    private static final long serialVersionUID = 1L;

    public float x;
    public float y;
    public long time;

    public TouchData(float x, float y, long time) {
        this.x = x;
        this.y = y;
        this.time = time;
    }
}
