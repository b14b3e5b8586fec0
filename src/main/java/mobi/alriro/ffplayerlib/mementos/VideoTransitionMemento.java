/*
 * Serializable snapshot of a transition: its duration, two icon paths, and the VideoTransitionType
 * that picks the effect. VideoPartMemento holds one for each clip end.
 */
package mobi.alriro.ffplayerlib.mementos;

/**
 * 转场的备忘录
 */
public class VideoTransitionMemento extends ObjectMemento {

    private static final long serialVersionUID = 1L;

    private long duration;
    private String iconPath;
    private String selectIconPath;
    /**
     * Saved by constant name, so renaming a VideoTransitionType constant leaves older mementos
     * unreadable.
     */
    private VideoTransitionType videoTransitionType;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getSelectIconPath() {
        return selectIconPath;
    }

    public void setSelectIconPath(String selectIconPath) {
        this.selectIconPath = selectIconPath;
    }

    public VideoTransitionType getVideoTransitionType() {
        return videoTransitionType;
    }

    public void setVideoTransitionType(VideoTransitionType videoTransitionType) {
        this.videoTransitionType = videoTransitionType;
    }
}
