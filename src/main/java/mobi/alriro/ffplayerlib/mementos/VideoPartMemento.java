/*
 * Serializable snapshot of one video clip. It holds the source path, start and end frame indices,
 * play speed, rotation, mirror and flip, and a crop transform made of scale, X and Y translation
 * and X, Y and Z rotation. It also holds nested mementos for the adjustment filters and for the
 * head and end transitions. Writing it also writes the nested mementos, each of which is a
 * serializable ObjectMemento. contains links it back to the VideoPart whose mark it carries.
 */
package mobi.alriro.ffplayerlib.mementos;

import mobi.alriro.ffplayerlib.part.VideoPart;

/**
 * 视频片段的备忘录
 */
public class VideoPartMemento extends ObjectMemento {

    private static final long serialVersionUID = 1L;

    private String videoSourcePath;
    /**
     * Frames are addressed by int index, and nothing here requires the start to be below the end.
     */
    private int startFrameIndex;
    private int endFrameIndex;
    /**
     * Stored as given with no bound; zero or negative values are not rejected here.
     */
    private float playSpeedMultiple;
    private int rotate;
    private boolean mirror;
    private boolean flip;
    /**
     * One scale, two translations and three rotations make up the crop, each a separate float that
     * defaults to 0.
     */
    private float scaleCrop;
    private float translateXCrop;
    private float translateYCrop;
    private float rotateXCrop;
    private float rotateYCrop;
    private float rotateZCrop;
    /**
     * Stays null until its setter runs, so a memento that is read back may hold null here.
     */
    private VideoPartFiltersMemento videoPartFiltersMemento;
    /**
     * Head and end transitions are separate references, each possibly null and each with its own
     * originator mark.
     */
    private VideoTransitionMemento headTransitionMemento;
    private VideoTransitionMemento endTransitionMemento;

    public String getVideoSourcePath() {
        return videoSourcePath;
    }

    public void setVideoSourcePath(String videoSourcePath) {
        this.videoSourcePath = videoSourcePath;
    }

    public int getStartFrameIndex() {
        return startFrameIndex;
    }

    public void setStartFrameIndex(int startFrameIndex) {
        this.startFrameIndex = startFrameIndex;
    }

    public int getEndFrameIndex() {
        return endFrameIndex;
    }

    public void setEndFrameIndex(int endFrameIndex) {
        this.endFrameIndex = endFrameIndex;
    }

    public float getPlaySpeedMultiple() {
        return playSpeedMultiple;
    }

    public void setPlaySpeedMultiple(float playSpeedMultiple) {
        this.playSpeedMultiple = playSpeedMultiple;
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

    public float getScaleCrop() {
        return scaleCrop;
    }

    public void setScaleCrop(float scaleCrop) {
        this.scaleCrop = scaleCrop;
    }

    public float getTranslateXCrop() {
        return translateXCrop;
    }

    public void setTranslateXCrop(float translateXCrop) {
        this.translateXCrop = translateXCrop;
    }

    public float getTranslateYCrop() {
        return translateYCrop;
    }

    public void setTranslateYCrop(float translateYCrop) {
        this.translateYCrop = translateYCrop;
    }

    public float getRotateXCrop() {
        return rotateXCrop;
    }

    public void setRotateXCrop(float rotateXCrop) {
        this.rotateXCrop = rotateXCrop;
    }

    public float getRotateYCrop() {
        return rotateYCrop;
    }

    public void setRotateYCrop(float rotateYCrop) {
        this.rotateYCrop = rotateYCrop;
    }

    public float getRotateZCrop() {
        return rotateZCrop;
    }

    public void setRotateZCrop(float rotateZCrop) {
        this.rotateZCrop = rotateZCrop;
    }

    public VideoPartFiltersMemento getVideoPartFiltersMemento() {
        return videoPartFiltersMemento;
    }

    public void setVideoPartFiltersMemento(VideoPartFiltersMemento videoPartFiltersMemento) {
        this.videoPartFiltersMemento = videoPartFiltersMemento;
    }

    public VideoTransitionMemento getHeadTransitionMemento() {
        return headTransitionMemento;
    }

    public void setHeadTransitionMemento(VideoTransitionMemento headTransitionMemento) {
        this.headTransitionMemento = headTransitionMemento;
    }

    public VideoTransitionMemento getEndTransitionMemento() {
        return endTransitionMemento;
    }

    public void setEndTransitionMemento(VideoTransitionMemento endTransitionMemento) {
        this.endTransitionMemento = endTransitionMemento;
    }

    /**
     * @return 该备忘录是否由这个视频片段创建
     */
    public boolean contains(VideoPart videoPart) {
        // Matches on originator mark alone; a null part gives false, and field values are not
        // compared.
        return videoPart != null && videoPart.getOriginatorMark() == getOriginatorMark();
    }
}
