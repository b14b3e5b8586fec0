/*
 * Maps a frame range of a video source onto the timeline; startTime stays fixed while changeLength
 * recomputes lengthInTime and endTime whenever the range, the speed or the source changes. Display
 * settings (rotation, mirror, crop, filters, animation builder) are carried along for rendering,
 * and the end transition also fixes how many frames are skipped at the end. splitByTime uses clone
 * and setFrameRange to cut one part into two adjacent ones. createMemento and restoreFromMemento
 * save and rebuild the settings through a memento type that subclasses can replace.
 */
package mobi.alriro.ffplayerlib.part;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.core.MixtureVideoSource;
import mobi.alriro.ffplayerlib.core.PartInterface;
import mobi.alriro.ffplayerlib.core.VideoSource;
import mobi.alriro.ffplayerlib.core.VideoTransition;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.VideoPartMemento;
import mobi.alriro.ffplayerlib.videoanims.VideoAnimBuilder;

/**
 * 视频片段：一个视频源的一段帧（startFrameIndex 到 endFrameIndex），放在时间轴上。
 * 长度 = 帧数 × 帧间隔 / 倍速（毫秒）。片段还带着画面的旋转、镜像、裁剪、调节滤镜、进出动画、
 * 前后转场和跟随它的贴纸等片段。
 */
public class VideoPart extends MediaPart {
    protected VideoSource videoSource;
    protected int startFrameIndex;
    protected int endFrameIndex;
    /**
     * Stays above 0: setPlaySpeedMultiple ignores other values and restoreFromMemento maps them to
     * 1, so getFrameWaitTime never divides by zero.
     */
    protected float playSpeedMultiple = 1f;
    /** 最短长度，毫秒 */
    protected long minTime = 100;

    protected int rotate;
    protected boolean mirror;
    protected boolean flip;
    protected float scaleCrop = 1f;
    protected float translateXCrop;
    protected float translateYCrop;
    protected float rotateXCrop;
    protected float rotateYCrop;
    protected float rotateZCrop;
    protected float translateXVideo;
    protected float translateYVideo;
    protected float scaleVideo = 1f;
    /** 只作用于本片段的滤镜 */
    protected boolean aloneFilter;
    protected VideoPartFilters videoPartFilters = new VideoPartFilters();
    protected VideoAnimBuilder videoAnimBuilder;

    protected VideoTransition headTransition;
    protected VideoTransition endTransition;
    /** 片段末尾转场占用（需要跳过）的帧数 */
    protected int endTransSeekFrameSum;

    /**
     * Parts that move with this one; addFollowPart keeps the list free of duplicates, and neither
     * clone nor createMemento carries it.
     */
    protected List<PartInterface> followParts = new ArrayList<>();
    private long originatorMark;

    public VideoPart(VideoSource source) {
        // Covers the whole source; a negative frame count is clamped to 0, which gives an empty
        // part.
        this(source, 0, Math.max(0, source.getLengthInFrames()));
    }

    public VideoPart(VideoSource source, int startFrameIndex, int endFrameIndex) {
        videoSource = source;
        // Creation-time identity; restoreFromMemento replaces it with the saved mark.
        originatorMark = System.nanoTime();
        // Runs after videoSource is set, because changeLength reads the source's frame interval.
        setFrameRange(startFrameIndex, endFrameIndex);
    }

    public VideoSource getVideoSource() {
        return videoSource;
    }

    /**
     * 换成同一文件的另一个源（例如带预览解码器的源），帧范围不变
     */
    public void replaceVideoSource(MixtureVideoSource source) {
        videoSource = source;
        // The new source may report a different frame interval, so the length and endTime are
        // derived again.
        changeLength();
    }

    private void changeLength() {
        // Example: 50 frames, a 40 ms source and speed 2 give 50 * 20 = 1000 ms, so endTime =
        // startTime + 1000; startTime itself never changes here.
        lengthInTime = getFrameLength() * getFrameWaitTime();
        endTime = startTime + Math.round(lengthInTime);
    }

    public int getFrameLength() {
        return endFrameIndex - startFrameIndex;
    }

    /** 时间轴上的帧间隔（已计入倍速），毫秒 */
    public double getFrameWaitTime() {
        // Example: a 40 ms source at speed 0.5 gives 80 ms per frame on the timeline.
        return videoSource.getFrameWaitTime() / playSpeedMultiple;
    }

    public double getLengthInTime() {
        return lengthInTime;
    }

    public int getStartFrameIndex() {
        return startFrameIndex;
    }

    public void setStartFrameIndex(int startFrameIndex) {
        this.startFrameIndex = startFrameIndex;
        changeLength();
    }

    public int getEndFrameIndex() {
        return endFrameIndex;
    }

    public void setEndFrameIndex(int endFrameIndex) {
        this.endFrameIndex = endFrameIndex;
        changeLength();
    }

    public void setFrameRange(int startFrameIndex, int endFrameIndex) {
        this.startFrameIndex = startFrameIndex;
        // The end never goes below the start, so the range (30, 10) becomes 30..30 with length 0.
        this.endFrameIndex = Math.max(startFrameIndex, endFrameIndex);
        changeLength();
    }

    /**
     * time 为源的帧序号时，是否在本片段的帧范围内
     */
    public boolean containsByFrame(int frame) {
        // Unlike contains on time, the end index is exclusive here: frames 10..20 cover 10 to 19.
        return startFrameIndex <= frame && frame < endFrameIndex;
    }

    public float getPlaySpeedMultiple() {
        return playSpeedMultiple;
    }

    public void setPlaySpeedMultiple(float playSpeedMultiple) {
        // Zero or negative speeds are ignored and leave the length unchanged.
        if (playSpeedMultiple > 0) {
            this.playSpeedMultiple = playSpeedMultiple;
            changeLength();
        }
    }

    public VideoTransition getHeadTransition() {
        return headTransition;
    }

    public void setHeadTransition(VideoTransition headTransition) {
        this.headTransition = headTransition;
    }

    public VideoTransition getEndTransition() {
        return endTransition;
    }

    /**
     * @param canPlay 设备能否同时解两路视频播放转场；不能时不设转场
     */
    public void setEndTransition(VideoTransition endTransition, boolean canPlay) {
        // When canPlay is false, the given transition is dropped and the skip count is reset to 0.
        this.endTransition = canPlay ? endTransition : null;
        if (this.endTransition == null) {
            endTransSeekFrameSum = 0;
        } else {
            // Computed once, from the frame interval at the time of the call: a duration of 500 at
            // 40 ms per frame gives 12.5, rounded to 13 frames.
            endTransSeekFrameSum = (int) Math.round(this.endTransition.getDuration() / getFrameWaitTime());
        }
    }

    public void addFollowPart(PartInterface part) {
        // Compared with equals, so adding the same part twice keeps one entry.
        if (!followParts.contains(part)) {
            followParts.add(part);
        }
    }

    public void delFollowPart(PartInterface part) {
        followParts.remove(part);
    }

    /** 画面宽，已计入旋转 */
    public int getVideoWidth() {
        // Any rotation that is not a multiple of 180 (90, 270, -90) swaps width and height.
        return rotate % 180 == 0 ? videoSource.getVideoWidth() : videoSource.getVideoHeight();
    }

    /** 画面高，已计入旋转 */
    public int getVideoHeight() {
        return rotate % 180 == 0 ? videoSource.getVideoHeight() : videoSource.getVideoWidth();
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

    public void setScaleCrop(float scaleCrop) {
        this.scaleCrop = scaleCrop;
    }

    public void setTranslateXCrop(float translateXCrop) {
        this.translateXCrop = translateXCrop;
    }

    public void setTranslateYCrop(float translateYCrop) {
        this.translateYCrop = translateYCrop;
    }

    public void setRotateXCrop(float rotateXCrop) {
        this.rotateXCrop = rotateXCrop;
    }

    public void setRotateYCrop(float rotateYCrop) {
        this.rotateYCrop = rotateYCrop;
    }

    public void setRotateZCrop(float rotateZCrop) {
        this.rotateZCrop = rotateZCrop;
    }

    public void setVideoPartFilters(VideoPartFilters videoPartFilters) {
        this.videoPartFilters = videoPartFilters;
    }

    /**
     * 切开：本片段保留 time 之前的帧，返回之后的帧；time 不在片段内或前后段不够最短长度时返回 null
     */
    @Override
    public PartInterface splitByTime(long time) {
        // minTime is read only here: both pieces must be at least 100 ms long, and a time before
        // startTime gives a negative gap, so out-of-range times also return null.
        if (time - startTime < minTime || endTime - time < minTime) {
            return null;
        }
        // Example: startTime 1000 and frames 0..100 at 40 ms (endTime 5000), cut at 2010: 1010 /
        // 40 = 25.25 rounds to 25, so this part keeps 0..25 ending at 2000 and the new part gets
        // 25..100 from 2000 to 5000.
        int splitFrame = startFrameIndex + (int) Math.round((time - startTime) / getFrameWaitTime());
        // Cloned before anything changes, so the copy has the full range and the end transition;
        // clone leaves out the head transition, which stays on this part.
        VideoPart next = clone();
        // Only the later piece keeps the end transition.
        setEndTransition(null, true);
        // Must run before the next line, which overwrites the endFrameIndex read here.
        next.setFrameRange(splitFrame, endFrameIndex);
        setFrameRange(startFrameIndex, splitFrame);
        // The new part starts at this part's new end, a frame boundary that may differ slightly
        // from time; its endTime was computed from the clone's startTime of 0, so it is set again
        // below.
        next.setStartTime(endTime);
        next.setEndTime(endTime + Math.round(next.getLengthInTime()));
        return next;
    }

    @Override
    public VideoPart clone() {
        // The copy starts at time 0 with a new originatorMark and without head transition or
        // follow parts; filters are cloned, while the animation builder and end transition are
        // shared references.
        VideoPart vp = new VideoPart(videoSource);
        vp.aloneFilter = aloneFilter;
        // Speed is set before the frame range below, so the final changeLength uses it.
        vp.setPlaySpeedMultiple(playSpeedMultiple);
        vp.setMirror(mirror);
        vp.setFlip(flip);
        vp.setRotate(rotate);
        vp.setVideoPartFilters(videoPartFilters.clone());
        vp.setScaleCrop(scaleCrop);
        vp.setTranslateXCrop(translateXCrop);
        vp.setTranslateYCrop(translateYCrop);
        vp.setRotateZCrop(rotateZCrop);
        vp.setRotateXCrop(rotateXCrop);
        vp.setRotateYCrop(rotateYCrop);
        vp.translateXVideo = translateXVideo;
        vp.translateYVideo = translateYVideo;
        vp.scaleVideo = scaleVideo;
        vp.videoAnimBuilder = videoAnimBuilder;
        vp.setFrameRange(startFrameIndex, endFrameIndex);
        // Assigned directly, which bypasses the canPlay check of setEndTransition.
        vp.endTransition = endTransition;
        vp.endTransSeekFrameSum = endTransSeekFrameSum;
        return vp;
    }

    @Override
    public long getOriginatorMark() {
        return originatorMark;
    }

    /**
     * 子类换成自己的备忘录类型
     */
    public VideoPartMemento createMementoObject() {
        // Subclasses return their own memento type; createMemento fills in the shared fields
        // either way.
        return new VideoPartMemento();
    }

    @Override
    public VideoPartMemento createMemento() {
        VideoPartMemento memento = createMementoObject();
        memento.setOriginatorMark(originatorMark);
        // Only the source path is saved, not the source object.
        memento.setVideoSourcePath(videoSource.getVideoPath());
        memento.setStartFrameIndex(startFrameIndex);
        memento.setEndFrameIndex(endFrameIndex);
        memento.setPlaySpeedMultiple(playSpeedMultiple);
        memento.setRotate(rotate);
        memento.setMirror(mirror);
        memento.setFlip(flip);
        memento.setScaleCrop(scaleCrop);
        memento.setTranslateXCrop(translateXCrop);
        memento.setTranslateYCrop(translateYCrop);
        memento.setRotateXCrop(rotateXCrop);
        memento.setRotateYCrop(rotateYCrop);
        memento.setRotateZCrop(rotateZCrop);
        memento.setVideoPartFiltersMemento(videoPartFilters.createMemento());
        // Transitions are stored only when present; restoreFromMemento treats a missing one as
        // none.
        if (headTransition != null) {
            memento.setHeadTransitionMemento(headTransition.createMemento());
        }
        if (endTransition != null) {
            memento.setEndTransitionMemento(endTransition.createMemento());
        }
        return memento;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        if (!(memento instanceof VideoPartMemento)) {
            return;
        }
        VideoPartMemento m = (VideoPartMemento) memento;
        originatorMark = m.getOriginatorMark();
        // A zero or negative saved speed becomes 1.
        playSpeedMultiple = m.getPlaySpeedMultiple() > 0 ? m.getPlaySpeedMultiple() : 1f;
        rotate = m.getRotate();
        mirror = m.isMirror();
        flip = m.isFlip();
        scaleCrop = m.getScaleCrop();
        translateXCrop = m.getTranslateXCrop();
        translateYCrop = m.getTranslateYCrop();
        rotateXCrop = m.getRotateXCrop();
        rotateYCrop = m.getRotateYCrop();
        rotateZCrop = m.getRotateZCrop();
        if (m.getVideoPartFiltersMemento() != null) {
            // Restored into the existing filter object rather than into a new one.
            videoPartFilters.restoreFromMemento(m.getVideoPartFiltersMemento());
        }
        if (m.getHeadTransitionMemento() != null) {
            headTransition = new VideoTransition();
            headTransition.restoreFromMemento(m.getHeadTransitionMemento());
        } else {
            headTransition = null;
        }
        if (m.getEndTransitionMemento() != null) {
            endTransition = new VideoTransition();
            endTransition.restoreFromMemento(m.getEndTransitionMemento());
        } else {
            endTransition = null;
        }
        // Runs last so changeLength sees the restored speed; startTime is not in the memento, so
        // endTime is rebuilt from the part's current startTime.
        setFrameRange(m.getStartFrameIndex(), m.getEndFrameIndex());
    }
}
