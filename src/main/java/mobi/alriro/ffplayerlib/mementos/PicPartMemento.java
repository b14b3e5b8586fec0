/*
 * Serializable snapshot of a picture part: image path, frame count, per-frame wait time, rotation,
 * and mirror and flip flags. The values are stored as plain fields, with no checks on their
 * ranges.
 */
package mobi.alriro.ffplayerlib.mementos;

/**
 * 图片片段的备忘录
 */
public class PicPartMemento extends ObjectMemento {

    private static final long serialVersionUID = 1L;

    private String imagePath;
    private int frameLength;
    private double frameWaitTime;
    /**
     * Any int is accepted; nothing here limits it to particular angles.
     */
    private int rotate;
    private boolean mirror;
    private boolean flip;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getFrameLength() {
        return frameLength;
    }

    public void setFrameLength(int frameLength) {
        this.frameLength = frameLength;
    }

    public double getFrameWaitTime() {
        return frameWaitTime;
    }

    public void setFrameWaitTime(double frameWaitTime) {
        this.frameWaitTime = frameWaitTime;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean isFlip() {
        return flip;
    }

    public void setFlip(boolean flip) {
        this.flip = flip;
    }
}
