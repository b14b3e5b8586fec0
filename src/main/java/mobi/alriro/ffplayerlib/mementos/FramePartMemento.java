/*
 * Serializable snapshot of a frame effect on the timeline: its time bounds, its frame size as
 * floats, an int phone width, a resource path and a FramePartType. It only stores values.
 * GifFramePartMemento extends it with a second path for GIF frames.
 */
package mobi.alriro.ffplayerlib.mementos;

/**
 * 相框效果的备忘录
 */
public class FramePartMemento extends ObjectMemento {

    private static final long serialVersionUID = 1L;

    private long startTime;
    private long endTime;
    private float frameWidth;
    private float frameHeight;
    private int phoneWidth;
    private String path;
    /**
     * Stored as an enum, so Java serialization writes the constant's name; renaming a
     * FramePartType constant breaks reading older mementos that used it.
     */
    private FramePartType framePartType;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public float getFrameWidth() {
        return frameWidth;
    }

    public void setFrameWidth(float frameWidth) {
        this.frameWidth = frameWidth;
    }

    public float getFrameHeight() {
        return frameHeight;
    }

    public void setFrameHeight(float frameHeight) {
        this.frameHeight = frameHeight;
    }

    public int getPhoneWidth() {
        return phoneWidth;
    }

    public void setPhoneWidth(int phoneWidth) {
        this.phoneWidth = phoneWidth;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public FramePartType getFramePartType() {
        return framePartType;
    }

    public void setFramePartType(FramePartType framePartType) {
        this.framePartType = framePartType;
    }
}
