/*
 * Serializable snapshot of a whole project. It holds project-wide flags, volumes, scale, save
 * path, frame wait time and duration, one background memento, and one list for each kind of part
 * memento. There are no list setters, so the lists start empty and grow only through the add
 * methods or through the live lists the getters return. Serializing this object writes every
 * nested memento with it, so each element must be serializable or writeObject throws
 * NotSerializableException. Each list keeps the order in which items were added.
 */
package mobi.alriro.ffplayerlib.mementos;

import java.util.ArrayList;
import java.util.List;

/**
 * 整个项目的备忘录：各类片段的备忘录和项目设置
 */
public class ProjectMemento extends ObjectMemento {

    private static final long serialVersionUID = 1L;

    private boolean bgMirrorFlag;
    private boolean canvasScaleFollowVideo;
    private boolean useVignette;
    private boolean slideshow;
    private float musicVolume;
    private float videoVolume;
    private float videoScale;
    private String saveVideoPath;
    /**
     * Kept as a double, matching the per-picture frameWaitTime in PicPartMemento.
     */
    private double frameWaitTime;
    private long duration;
    /**
     * Null until setBackgroundMemento is called, so readers must handle a project with no saved
     * background.
     */
    private BackgroundMemento backgroundMemento;
    /**
     * Initialized here so the add methods never meet a null list on a newly built memento.
     */
    private List<VideoPartMemento> videoPartMementos = new ArrayList<>();
    private List<PicPartMemento> picPartMementos = new ArrayList<>();
    private List<FilterPartMemento> filterPartMementos = new ArrayList<>();
    private List<AddMusicPartMemento> addMusicPartMementos = new ArrayList<>();
    private List<AudioPartMemento> audioPartMementos = new ArrayList<>();
    /**
     * Declared with the abstract VideoStickerMemento type, so each element's createVideoSticker
     * picks the concrete sticker to rebuild.
     */
    private List<VideoStickerMemento> videoStickerMementos = new ArrayList<>();
    private List<FramePartMemento> framePartMementos = new ArrayList<>();
    private List<TouchAnimPartMemento> touchAnimPartMementos = new ArrayList<>();
    /**
     * Has the same element type as touchAnimPartMementos but is kept apart, so restoring must read
     * each list into its own place and not merge them.
     */
    private List<TouchAnimPartMemento> frameTouchAnimPartMementos = new ArrayList<>();

    public boolean isBgMirrorFlag() {
        return bgMirrorFlag;
    }

    public void setBgMirrorFlag(boolean bgMirrorFlag) {
        this.bgMirrorFlag = bgMirrorFlag;
    }

    public boolean isCanvasScaleFollowVideo() {
        return canvasScaleFollowVideo;
    }

    public void setCanvasScaleFollowVideo(boolean canvasScaleFollowVideo) {
        this.canvasScaleFollowVideo = canvasScaleFollowVideo;
    }

    public boolean isUseVignette() {
        return useVignette;
    }

    public void setUseVignette(boolean useVignette) {
        this.useVignette = useVignette;
    }

    public boolean isSlideshow() {
        return slideshow;
    }

    public void setSlideshow(boolean slideshow) {
        this.slideshow = slideshow;
    }

    public float getMusicVolume() {
        return musicVolume;
    }

    public void setMusicVolume(float musicVolume) {
        this.musicVolume = musicVolume;
    }

    public float getVideoVolume() {
        return videoVolume;
    }

    public void setVideoVolume(float videoVolume) {
        this.videoVolume = videoVolume;
    }

    public float getVideoScale() {
        return videoScale;
    }

    public void setVideoScale(float videoScale) {
        this.videoScale = videoScale;
    }

    public String getSaveVideoPath() {
        return saveVideoPath;
    }

    public void setSaveVideoPath(String saveVideoPath) {
        this.saveVideoPath = saveVideoPath;
    }

    public double getFrameWaitTime() {
        return frameWaitTime;
    }

    public void setFrameWaitTime(double frameWaitTime) {
        this.frameWaitTime = frameWaitTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public BackgroundMemento getBackgroundMemento() {
        return backgroundMemento;
    }

    public void setBackgroundMemento(BackgroundMemento backgroundMemento) {
        this.backgroundMemento = backgroundMemento;
    }

    /**
     * Returns the live list, not a copy, so adding or removing through it changes this memento.
     */
    public List<VideoPartMemento> getVideoPartMementos() {
        return videoPartMementos;
    }

    public void addVideoPartMemento(VideoPartMemento memento) {
        videoPartMementos.add(memento);
    }

    public List<PicPartMemento> getPicPartMementos() {
        return picPartMementos;
    }

    public void addPicPartMemento(PicPartMemento memento) {
        picPartMementos.add(memento);
    }

    public List<FilterPartMemento> getFilterPartMementos() {
        return filterPartMementos;
    }

    public void addFilterPartMemento(FilterPartMemento memento) {
        filterPartMementos.add(memento);
    }

    public List<AddMusicPartMemento> getAddMusicPartMementos() {
        return addMusicPartMementos;
    }

    public void addAddMusicPartMemento(AddMusicPartMemento memento) {
        addMusicPartMementos.add(memento);
    }

    public List<AudioPartMemento> getAudioPartMementos() {
        return audioPartMementos;
    }

    public void addAudioPartMemento(AudioPartMemento memento) {
        audioPartMementos.add(memento);
    }

    public List<VideoStickerMemento> getVideoStickerMementos() {
        return videoStickerMementos;
    }

    public void addVideoStickerMemento(VideoStickerMemento memento) {
        videoStickerMementos.add(memento);
    }

    public List<FramePartMemento> getFramePartMementos() {
        return framePartMementos;
    }

    public void addFramePartMemento(FramePartMemento memento) {
        framePartMementos.add(memento);
    }

    public List<TouchAnimPartMemento> getTouchAnimPartMementos() {
        return touchAnimPartMementos;
    }

    /**
     * Appends one memento per call to touchAnimPartMementos; the frame variant below feeds the
     * other list.
     */
    public void addTouchAnimPartMementos(TouchAnimPartMemento memento) {
        touchAnimPartMementos.add(memento);
    }

    public List<TouchAnimPartMemento> getFrameTouchAnimPartMementos() {
        return frameTouchAnimPartMementos;
    }

    public void addFrameTouchAnimPartMementos(TouchAnimPartMemento memento) {
        frameTouchAnimPartMementos.add(memento);
    }
}
