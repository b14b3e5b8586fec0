/*
 * Holds the editable state of a video project: output settings, ordered video parts with their
 * timeline and transitions, pictures, filters, audio, stickers, touch animations and frames. It
 * also converts between frames and times and creates the output file. Video parts are kept back to
 * back by resetVideoPartTimeAndTrans, which each video part add and delete and the video restore
 * go through. Filters, stickers, touch animations and frames can be attached as follow parts to
 * the video part containing their start time, so video parts must be restored before them.
 * createMemento snapshots this state, and restoreFromMemento rebuilds it, reusing matching parts
 * and sources and releasing the leftovers.
 */
package mobi.alriro.ffplayerlib.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.bumptech.glide.AppGlobals;
import com.bumptech.glide.DisplayUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import mobi.alriro.ffplayerlib.frame.FramePart;
import mobi.alriro.ffplayerlib.mementos.AddMusicPartMemento;
import mobi.alriro.ffplayerlib.mementos.AudioEffectPartMemento;
import mobi.alriro.ffplayerlib.mementos.AudioPartMemento;
import mobi.alriro.ffplayerlib.mementos.BackgroundMemento;
import mobi.alriro.ffplayerlib.mementos.ExtractedAudioPartMemento;
import mobi.alriro.ffplayerlib.mementos.FilterPartMemento;
import mobi.alriro.ffplayerlib.mementos.FramePartMemento;
import mobi.alriro.ffplayerlib.mementos.ImageVideoPartMemento;
import mobi.alriro.ffplayerlib.mementos.MultipleFilterPartMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;
import mobi.alriro.ffplayerlib.mementos.PicPartMemento;
import mobi.alriro.ffplayerlib.mementos.ProjectMemento;
import mobi.alriro.ffplayerlib.mementos.RecorderAudioPartMemento;
import mobi.alriro.ffplayerlib.mementos.SpotlightFilterPartMemento;
import mobi.alriro.ffplayerlib.mementos.TouchAnimPartMemento;
import mobi.alriro.ffplayerlib.mementos.VideoPartMemento;
import mobi.alriro.ffplayerlib.mementos.VideoStickerMemento;
import mobi.alriro.ffplayerlib.part.AudioEffectPart;
import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.ffplayerlib.part.ExtractedAudioPart;
import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.ffplayerlib.part.ImageVideoPart;
import mobi.alriro.ffplayerlib.part.MediaPart;
import mobi.alriro.ffplayerlib.part.PicPart;
import mobi.alriro.ffplayerlib.part.RecorderAudioPart;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.resource.BackgroundRes;
import mobi.alriro.ffplayerlib.resource.MusicRes;
import mobi.alriro.ffplayerlib.resource.TransRes;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.lib.activity.FabricLogListener;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

import reverse.ReverseMode;
import reverse.ReverseOrder;

/**
 * Acts as the originator of the memento scheme. ProjectMemento carries the saved state, and each
 * part type creates and restores its own memento. Most lists are plain ArrayLists guarded by
 * synchronized blocks on the list object itself, so code that iterates them from another thread
 * should lock the same list.
 */
public class VideoProject implements ObjectOriginator {

    /**
     * Formats millisecond durations for msConvertedMin. It is replaced by updateTimeFormat, which
     * switches between an hour pattern and a minute pattern depending on the project length.
     */
    private SimpleDateFormat formatter ;

    public static FabricLogListener fabricLogListener;

    /**
     * Receives onAddPart and onDelPart for filter and frame parts, and onAddPart for touch
     * animations when isTouchOrEffect is set. When it is null, those changes happen silently.
     */
    private PartInterfaceChangeListener partInterfaceChangeListener;
    // 输出尺寸
    private VideoOutputSize outputSize ;
    // 视频缩放比例
    private float videoScale;
    /**
     * Output duration, width and height are written into the MediaStore row by createVideoPath, so
     * they must be set before that call to land in the media library entry.
     */
    private long outDuration;
    private int outImageWidth;
    private int outImageHeight;
    /**
     * Only stored and returned here; nothing in this class reads it for encoding.
     */
    private int outBitrate;
    // 画布缩放是否跟随视频
    private boolean isCanvasScaleFollowVideo;
    // 输出路径
    protected String videoOutPath;
    // 输出视频在媒体库中的Uri
    private Uri videoOutUri;
    // 旋转角度
    private VideoRotation videoRotation;
    // 背景镜像
    private boolean bgMirrorFlag ;
    private BackgroundRes backgroundRes;
    // 视频音量大小
    @Deprecated
    private float videoVolume;
    // 音频音量大小
    @Deprecated
    private float musicVolume;
    // 质量
    private int mediaCodecQuality ;
    // 是否是图片
    @Deprecated
    private boolean isSlideshow ;
    // 是否循环
    @Deprecated
    private boolean isLoopMusic ;
    // 是否开启音频
    @Deprecated
    private boolean isOpenAudio ;
    // 是否使用暗角滤镜
    private boolean isUseVignette;
    // 片段是否跟随视频
    private boolean isPartFollowingTheVideo;
    // 是否丢弃触摸动画片段
    private boolean isDiscardTouchAnimPart ;
    // 转换为mp3的码率
    private int convertToMp3BitRate ;
    // 视频倒放
    private ReverseOrder reverseModel ;
    // 音频倒放
    private ReverseMode audioModel;
    /**
     * Gates addTouchAnimPart. Only when this is true and a listener is set does a new touch
     * animation reach the listener.
     */
    private boolean isTouchOrEffect;
    // 播放速度
    private int videoSpeed;
    // 选择播放速度的挡位
    private int videoSpeedMultiple;
    // 倒放执行总数
    private int reverseTotal;
    // 倒放成功总数
    private int reverseSuccessfulTotal;
    // 是否可以播放转场
    private boolean canPlayTransitions;
    // 视频帧时长
    private double frameWaitTime;
    // 转场资源
    private TransRes transRes;
    // 音乐资源
    private MusicRes musicRes;
    // 视频片段集合
    private List<VideoPart> videoPartList;
    /**
     * Non-empty only while a trim preview is active. previewTrimSingleVideo fills it with the
     * original parts, and uesPreviewTrimVideo moves them back and empties it.
     */
    private List<VideoPart> backupVideoPartList;
    // 图片集合
    private List<PicPart> picPartList;
    // 滤镜集合
    private List<FilterPart> filterPartList;
    // 添加音乐集合
    @Deprecated
    private List<AddMusicPart> musicPartList;
    // 音频集合，包含录音片段
    private List<AudioPart> audioPartList;
    /**
     * Typed as PartInterface, but restoreTouchAnimPart fills it only with AbsTouchAnimPart
     * instances, and delTouchAnimPart matches entries by runtime class.
     */
    private List<PartInterface> touchAnimPartList;
    /**
     * Can hold both FramePart and AbsTouchAnimPart entries. delFramePart, restoreFramePart and
     * createMemento test each entry for both types.
     */
    private List<PartInterface> framePartList;
    // 视频贴图列表
    private List<VideoSticker> videoStickerList;
    // 水印处理
    private WatermarkHandler watermarkHandler ;

    /**
     * Creation time in milliseconds, returned by getOriginatorMark so memento users can tell
     * originators apart.
     */
    private long originatorMark;

    /**
     * Sets defaults for a new empty project. The picture list is a CopyOnWriteArrayList, so it can
     * be iterated while pictures are added or removed without locking. The other lists are
     * ArrayLists that callers lock explicitly.
     */
    public VideoProject() {
        videoOutPath = "";
        // 旋转角度
        videoRotation = VideoRotation.ROTATE_0;
        bgMirrorFlag  =false;
        // 质量
        mediaCodecQuality = 6;
        // 片段跟随视频
        isPartFollowingTheVideo = true;
        // 播放速度
        videoSpeed = -1;
        // 不可以播放转场
        canPlayTransitions = false;
        // 视频片段集合
        videoPartList = new ArrayList<VideoPart>();
        backupVideoPartList =new ArrayList<VideoPart>();
        // 图片集合
        picPartList = new CopyOnWriteArrayList<PicPart>();
        // 滤镜集合
        filterPartList = new ArrayList<FilterPart>();
        // 添加音乐集合
        musicPartList = new ArrayList<AddMusicPart>();
        // 音频里面包含录音部分
        audioPartList = new ArrayList<AudioPart>();
        touchAnimPartList = new ArrayList<PartInterface>();
        framePartList = new ArrayList<PartInterface>();
        // 默认缩放大小
        videoScale = -1;
        isCanvasScaleFollowVideo = true;
        outputSize = VideoOutputSize.DPI_1080;
        videoVolume = 1f;
        musicVolume = 1f;
        isSlideshow = false;
        isLoopMusic = false;
        isOpenAudio = true;
        // 画布缩放是否跟随视频
        isCanvasScaleFollowVideo = true;
        // 是否丢弃触摸动画片段
        isDiscardTouchAnimPart = false;
        // 转换为mp3的码率
        convertToMp3BitRate = 128000;
        // 视频倒放
        reverseModel = ReverseOrder.NONE;
        audioModel = ReverseMode.REVERSE;
        isTouchOrEffect = false;
        // 选择播放速度的挡位
        videoSpeedMultiple = 0;
        // 倒放执行总数
        reverseTotal = 0;
        reverseSuccessfulTotal = 0;

        videoStickerList = new ArrayList<VideoSticker>();
        // The zone is fixed to GMT so a millisecond count prints as elapsed time rather than local
        // clock time. For example, 3,725,000 ms formats as 01:02:05.
        formatter = new SimpleDateFormat("HH:mm:ss", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        originatorMark = System.currentTimeMillis();
    }

    public boolean isTouchOrEffect() {
        return isTouchOrEffect;
    }

    public void setTouchOrEffect(boolean touchOrEffect) {
        isTouchOrEffect = touchOrEffect;
    }

    public void setDiscardTouchAnimPart(boolean discardTouchAnimPart) {
        isDiscardTouchAnimPart = discardTouchAnimPart;
    }

    public boolean isCanvasScaleFollowVideo() {
        return isCanvasScaleFollowVideo;
    }

    public void setCanvasScaleFollowVideo(boolean canvasScaleFollowVideo) {
        isCanvasScaleFollowVideo = canvasScaleFollowVideo;
    }

    public List<VideoSticker> getVideoStickerList() {
        return videoStickerList;
    }

    public void setVideoStickerList(List<VideoSticker> videoStickerList) {
        this.videoStickerList = videoStickerList;
    }

    /**
     * Reports 0 instead of failing when setVideoStickerList stored null.
     */
    public int getVideoStickerSize() {
        if (videoStickerList != null) {
            return videoStickerList.size();
        }
        return 0;
    }

    public VideoOutputSize getOutputSize() {
        return outputSize;
    }

    /**
     * Returns this so setters can be chained while configuring a project.
     */
    public VideoProject setOutputSize(VideoOutputSize outputSize) {
        this.outputSize = outputSize;
        return this;
    }

    public int getRotate(){
        return 0;
    }

    public VideoPart getRetainCropData(){
        return null;
    }

    public float getVideoScale() {
        return videoScale;
    }

    public void setVideoScale(float videoScale) {
        this.videoScale = videoScale;
    }

    public boolean isUseVignette() {
        return isUseVignette;
    }

    public void setUseVignette(boolean useVignette) {
        isUseVignette = useVignette;
    }

    public boolean isBgMirrorFlag() {
        return bgMirrorFlag;
    }

    public void setBgMirrorFlag(boolean bgMirrorFlag) {
        this.bgMirrorFlag = bgMirrorFlag;
    }

    public boolean isPartFollowingTheVideo() {
        return isPartFollowingTheVideo;
    }

    public void setPartFollowingTheVideo(boolean partFollowingTheVideo) {
        isPartFollowingTheVideo = partFollowingTheVideo;
    }

    public void setReverseModel(ReverseOrder reverseModel){
        this.reverseModel = reverseModel;
    }

    public ReverseMode getAudioModel() {
        return audioModel;
    }

    public void setAudioModel(ReverseMode audioModel) {
        this.audioModel = audioModel;
    }

    public ReverseOrder getReverseModel(){
        return reverseModel;
    }

    /**
     * Replaces the stored speed outright, unlike setPlaySpeedMultiple.
     */
    public void setPlaySpeed(int videoSpeed){
        this.videoSpeed = videoSpeed;
    }

    public int getPlaySpeed(){
        return videoSpeed;
    }

    /**
     * Adds the argument to the current gear instead of replacing it. Starting from 0, calling with
     * 1 and then 2 leaves 3, and passing a negative value steps back down.
     */
    public void setPlaySpeedMultiple(int videoSpeedMultiple){
        this.videoSpeedMultiple += videoSpeedMultiple;
    }

    public int getPlaySpeedMultiple(){
        return videoSpeedMultiple;
    }

    public void setReverseTotal(int reverseTotal){
        this.reverseTotal = reverseTotal;
    }

    public int getReverseTotal(){
        return this.reverseTotal;
    }

    public int getReverseSuccessfulTotal(){
        return this.reverseSuccessfulTotal;
    }

    public void setReverseSuccessfulTotal(int reverseSuccessfulTotal){
        this.reverseSuccessfulTotal = reverseSuccessfulTotal;
    }

    public boolean isOpenAudio() {
        return isOpenAudio;
    }

    public void setOpenAudio(boolean openAudio) {
        isOpenAudio = openAudio;
    }

    public int getOutBitrate() {
        return outBitrate;
    }

    public void setOutBitrate(int outBitrate) {
        this.outBitrate = outBitrate;
    }

    public void setOutImageHeight(int outImageHeight) {
        this.outImageHeight = outImageHeight;
    }

    public void setOutImageWidth(int outImageWidth) {
        this.outImageWidth = outImageWidth;
    }

    public void setOutDuration(long outDuration) {
        this.outDuration = outDuration;
    }

    public boolean isSlideshow() {
        return isSlideshow;
    }

    public void setSlideshow(boolean slideshow) {
        isSlideshow = slideshow;
    }

    public boolean isLoopMusic() {
        return isLoopMusic;
    }

    public void setLoopMusic(boolean loopMusic) {
        isLoopMusic = loopMusic;
    }

    public double getFrameWaitTime() {
        return frameWaitTime;
    }

    /**
     * Used as the per-frame time of a slideshow by getFrameNumberFromTime and
     * getTimeFromFrameNumber. Returns this for chaining.
     */
    public VideoProject setFrameWaitTime(double frameWaitTime) {
        this.frameWaitTime = frameWaitTime;
        return this;
    }

    @Deprecated
    public float getMusicVolume() {
        return musicVolume;
    }

    @Deprecated
    public void setMusicVolume(float musicVolume) {
        this.musicVolume = musicVolume;
    }

    @Deprecated
    public float getVideoVolume() {
        return videoVolume;
    }

    @Deprecated
    public void setVideoVolume(float videoVolume) {
        this.videoVolume = videoVolume;
    }

    public int getMediaCodecQuality() {
        return mediaCodecQuality;
    }

    public void setMediaCodecQuality(int mediaCodecQuality) {
        this.mediaCodecQuality = mediaCodecQuality;
    }

    public MusicRes getMusicRes() {
        return musicRes;
    }

    public void setMusicRes(MusicRes musicRes) {
        this.musicRes = musicRes;
    }

    public TransRes getTranRes() {
        return transRes;
    }

    public void setTranRes(TransRes transRes) {
        this.transRes = transRes;
    }

    public BackgroundRes getBackgroundRes() {
        return backgroundRes;
    }

    public VideoProject setBackgroundRes(BackgroundRes backgroundRes) {
        this.backgroundRes = backgroundRes;
        return this;
    }

    public VideoRotation getVideoRotation() {
        return videoRotation;
    }

    public VideoProject setVideoRotation(VideoRotation videoRotation) {
        this.videoRotation = videoRotation;
        return this;
    }

    public String getVideoOutPath() {
        return videoOutPath;
    }

    /**
     * Only set by createVideoPath on API level 30 and above, and it is null if the MediaStore
     * insert returned null. On older levels it keeps its previous value, which is null for a new
     * project.
     */
    public Uri getVideoOutUri() {
        return videoOutUri;
    }

    /**
     * createVideoPath and createMP3FilePath overwrite this field, so a path set here only survives
     * if neither is called afterwards.
     */
    public VideoProject setVideoOutPath(String videoOutPath) {
        this.videoOutPath = videoOutPath;
        return this;
    }

    /**
     * False until checkPlayTransitions has succeeded at least once. It is passed to each
     * setEndTransition call when transitions are reapplied.
     */
    public boolean isCanPlayTransitions() {
        return canPlayTransitions;
    }

    public void setPartInterfaceChangeListener(PartInterfaceChangeListener partInterfaceChangeListener) {
        this.partInterfaceChangeListener = partInterfaceChangeListener;
    }

    /**
     * Callbacks run inside the synchronized block of the list being changed, so a listener that
     * blocks or takes other locks holds that list meanwhile.
     */
    public interface PartInterfaceChangeListener {
        void onAddPart(PartInterface partInterface);
        void onDelPart(PartInterface partInterface);
    }

    /**
     * Synchronized on the project, not on the list, and it returns the live list. Callers that
     * iterate it while another thread adds or removes parts must lock the list themselves.
     */
    public synchronized List<VideoPart> getVideoPartList() {
        return videoPartList;
    }

    public void setVideoPartList(List<VideoPart> videoPartList) {
        this.videoPartList = videoPartList;
    }

    /**
     * 是否允许该段视频单独的设置转场
     *
     * @param videoPart 视频片段
     */
    public boolean testVideoPartAddTrans(VideoPart videoPart) {
        // A part at index 0, or one not in the list (index -1), is never allowed. With prev 1500
        // ms carrying an end transition and cur 1200 ms carrying a head transition, the first rule
        // returns true. With prev 2500 ms and cur 2300 ms and no transitions, the second rule
        // gives true. With prev 1500 ms and cur 3000 ms and no transitions, the result is false.
        int index = indexOfPart(videoPart);
        boolean ok = false;
        if (index > 0) {
            VideoPart prevPart = getVideoPart(index - 1);
            // 前后片段都有转场且不短于1100毫秒，或都不短于2200毫秒
            if (prevPart.getEndTransition() != null && prevPart.getLengthInTime() >= 1100
                    && videoPart.getHeadTransition() != null && videoPart.getLengthInTime() >= 1100) {
                return true;
            }
            if (prevPart.getLengthInTime() >= 2200 && videoPart.getLengthInTime() >= 2200) {
                ok = true;
            }
        }
        return ok;
    }

    public void resetVideoPartTimeAndTrans(VideoPart videoPart) {
        // A null part maps to index 0. A part not in the list gives -1, which the int overload
        // also turns into a full recompute from 0.
        resetVideoPartTimeAndTrans(videoPart != null ? videoPartList.indexOf(videoPart) : 0);
    }

    /**
     * 重置视频片段的开始时刻和结束时刻
     *
     * @param index 开始重置的片段位置
     */
    public void resetVideoPartTimeAndTrans(int index) {
        // Transitions are re-evaluated first, against each part's current length, before start and
        // end times are rewritten.
        clearVideoPartTrans();
        synchronized (videoPartList) {
            // An out-of-range index, including -1 and size(), falls back to recomputing the whole
            // list from 0.
            if (index < 0 || index >= videoPartList.size()) {
                index = 0;
            }
            long startTime;
            // Parts before index keep their times. The walk starts from the predecessor's end
            // time, so those earlier parts must already be correct.
            if (index == 0) {
                startTime = 0;
            } else {
                VideoPart part = videoPartList.get(index - 1);
                startTime = part.getEndTime();
            }
            // Lays parts back to back. Lengths 3000 and 2000 from index 0 give 0 to 3000 and 3000
            // to 5000.
            for (; index < videoPartList.size(); ++index) {
                VideoPart part = videoPartList.get(index);
                part.setStartTime(startTime);
                startTime += part.getLengthInTime();
                part.setEndTime(startTime);
            }
        }
    }

    /**
     * 设置是否可以转场
     */
    public void checkPlayTransitions() {
        // The maximum width and height are taken independently, so they can come from different
        // parts. For example, 1920x1080 and 1080x1920 give 1920 by 1920.
        int maxWidth = 0;
        int maxHeight = 0;
        for (VideoPart vp : videoPartList) {
            if (vp.getVideoWidth() > maxWidth) maxWidth = vp.getVideoWidth();
            if (vp.getVideoHeight() > maxHeight) maxHeight = vp.getVideoHeight();
        }
        try {
            // Asks the platform AVC decoder for its size limits. Creating the decoder can throw
            // IOException, in which case canPlayTransitions keeps its earlier value.
            MediaCodec mediaCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            MediaCodecInfo mediaCodecInfo = mediaCodec.getCodecInfo();
            MediaCodecInfo.CodecCapabilities codecCapabilities =
                    mediaCodecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
            MediaCodecInfo.VideoCapabilities videoCapabilities = codecCapabilities.getVideoCapabilities();
            // Tests a frame twice as wide as the widest part at the tallest height. For the
            // example above, that is 3840 by 1920. The decoder is released right after the query.
            canPlayTransitions = videoCapabilities.isSizeSupported(2 * maxWidth, maxHeight);
            mediaCodec.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * For each adjacent pair that passes testVideoPartAddTrans, the previous part's end transition
     * is set to the current part's head transition. Pairs that fail have both sides cleared. The
     * first part's head transition is always cleared. Each test looks the part up with indexOf, so
     * the pass is quadratic in the number of parts.
     */
    private void clearVideoPartTrans() {
        for (int i = 0; i < videoPartList.size(); ++i) {
            VideoPart curPart = videoPartList.get(i);
            if (i > 0) {
                VideoPart prePart = videoPartList.get(i - 1);
                if (testVideoPartAddTrans(curPart)) {
                    VideoTransition videoTransition = curPart.getHeadTransition();
                    if (videoTransition != null) {
                        prePart.setEndTransition(videoTransition,canPlayTransitions);
                    } else {
                        prePart.setEndTransition(null, canPlayTransitions);
                    }
                } else {
                    prePart.setEndTransition(null, canPlayTransitions);
                    curPart.setHeadTransition(null);
                }
            } else {
                curPart.setHeadTransition(null);
            }
        }
    }

    //-------------VideoPart-------------
    public void addVideoPart(VideoPart videoPart) {
        synchronized (videoPartList) {
            videoPartList.add(videoPart);
        }
        resetVideoPartTimeAndTrans(videoPart);
    }

    /**
     * A null part or an index outside 0..size is not inserted, but the reset still runs; with a
     * null part it recomputes from 0. Unlike the single-argument form, the insert is not done
     * under the list lock.
     */
    public void addVideoPart(int i, VideoPart videoPart) {
        if (videoPart != null && i >= 0 && i <= videoPartList.size()) {
            videoPartList.add(i, videoPart);
        }
        resetVideoPartTimeAndTrans(videoPart);
    }

    /**
     * The index is read before removal, so the recompute starts at the slot the following part
     * moved into. If the removed part was last, that index equals the new size and the reset falls
     * back to 0. A part that was not found gives -1, which also recomputes from 0.
     */
    public void delVideoPart(VideoPart videoPart) {
        synchronized (videoPartList) {
            int i = videoPartList.indexOf(videoPart);
            videoPartList.remove(videoPart);
            resetVideoPartTimeAndTrans(i);
        }
    }

    /**
     * Bounds-checked lookup that returns null instead of throwing for negative or too-large
     * indexes.
     */
    public VideoPart getVideoPart(int i) {
        if (videoPartList != null && videoPartList.size() > i && i >= 0) {
            return videoPartList.get(i);
        }
        return null;
    }

    public int getVideoPartSize() {
        if (videoPartList != null) {
            return videoPartList.size();
        }
        return 0;
    }

    /**
     * Uses the list's equals-based indexOf, and returns -1 when absent.
     */
    public int indexOfPart(VideoPart video) {
        return videoPartList.indexOf(video);
    }

    //-------------PicPart-------------
    public List<PicPart> getPicPartList() {
        return picPartList;
    }

    /**
     * Not synchronized; it relies on the CopyOnWriteArrayList for thread safety.
     */
    public void addPicPart(PicPart picPart) {
        picPartList.add(picPart);
    }

    public void delPicPart(PicPart picPart) {
        picPartList.remove(picPart);
    }

    public void addPicPart(int i, PicPart picPart) {
        if (picPart != null && i >= 0 && i <= picPartList.size()) {
            picPartList.add(i, picPart);
        }
    }

    /**
     * An out-of-range index throws IndexOutOfBoundsException from the list.
     */
    public void delPicPart(int i) {
        picPartList.remove(i);
    }

    public PicPart getPicPart(int i) {
        if (picPartList != null && picPartList.size() > i && i >= 0) {
            return picPartList.get(i);
        }
        return null;
    }

    public int getPicPartSize() {
        if (picPartList != null) {
            return picPartList.size();
        }
        return 0;
    }

    /**
     * Walks cumulative frame counts and returns the first picture whose running end is at or past
     * the frame. The end is inclusive. With lengths 25, 25 and 50, frame 25 gives 0, frame 30
     * gives 1, and frame 200 gives the last index, 2. An empty list gives 0.
     */
    public int getCurPicPosByFrame(int frame) {
        int pos = 0;
        int sum = 0;
        for (int i = 0; i < picPartList.size(); i++) {
            sum += picPartList.get(i).getFrameLength();
            if (frame <= sum) {
                pos = i;
                break;
            }
            if (i == picPartList.size() - 1) {
                pos = i;
            }
        }
        return pos;
    }


    /**
     * Same walk as getCurPicPosByFrame, using lengths in time. With 2000 ms and 3000 ms, time 2000
     * gives 0, 2500 gives 1, and anything past 5000 gives 1.
     */
    public int getCurPicPos(long time) {
        int pos = 0;
        long sum = 0;
        for (int i = 0; i < picPartList.size(); i++) {
            sum += picPartList.get(i).getLengthInTime();
            if ( time <= sum) {
                pos = i;
                break;
            }
            if (i == picPartList.size() - 1) {
                pos = i;
            }
        }
        return pos;
    }

    //------------FilterPart----------
    public List<FilterPart> getFilterPartList() {
        return filterPartList;
    }

    /**
     * The listener is notified while the filter list is still locked.
     */
    public void addFilterPart(FilterPart filterPart) {
        synchronized (filterPartList) {
            filterPartList.add(filterPart);
            if (partInterfaceChangeListener != null) {
                partInterfaceChangeListener.onAddPart(filterPart);
            }
        }
    }

    /**
     * The listener fires only when the part was actually inserted. A null part or an index outside
     * 0..size changes nothing.
     */
    public void addFilterPart(int i, FilterPart part) {
        synchronized (filterPartList) {
            if (part != null && i >= 0 && i <= filterPartList.size()) {
                filterPartList.add(i, part);
                if (partInterfaceChangeListener != null) {
                    partInterfaceChangeListener.onAddPart(part);
                }
            }
        }
    }

    /**
     * The listener is told about the deletion even when the part was not in the list.
     */
    public void delFilterPart(FilterPart filterPart) {
        synchronized (filterPartList) {
            filterPartList.remove(filterPart);
            if (partInterfaceChangeListener != null) {
                partInterfaceChangeListener.onDelPart(filterPart);
            }
        }
    }

    /**
     * Replaces in place without any listener callback. The index must be an existing slot,
     * 0..size-1.
     */
    public void setFilterPart(int i, FilterPart part) {
        synchronized (filterPartList) {
            if (part != null && i >= 0 && i < filterPartList.size()) {
                filterPartList.set(i, part);
            }
        }
    }

    public FilterPart getFilterPart(int i) {
        if (filterPartList != null && filterPartList.size() > i && i >= 0) {
            return filterPartList.get(i);
        }
        return null;
    }

    public int getFilterPartSize() {
        if (filterPartList != null) {
            return filterPartList.size();
        }
        return 0;
    }

    //------------AddMusicPart----------
    @Deprecated
    public List<AddMusicPart> getMusicPartList() {
        return musicPartList;
    }

    @Deprecated
    public void addMusicPart(AddMusicPart AddMusicPart) {
        synchronized (musicPartList) {
            musicPartList.add(AddMusicPart);
        }
    }

    @Deprecated
    public void addMusicPart(int i, AddMusicPart part) {
        synchronized (musicPartList) {
            if (part != null && i >= 0 && i <= musicPartList.size()) {
                musicPartList.add(i, part);
            }
        }
    }

    @Deprecated
    public void delMusicPart(AddMusicPart AddMusicPart) {
        synchronized (musicPartList) {
            musicPartList.remove(AddMusicPart);
        }
    }

    @Deprecated
    public void delMusicPart(int i) {
        synchronized (musicPartList) {
            musicPartList.remove(i);
        }
    }

    /**
     * Only the upper bound is checked, so a negative index throws from the list.
     */
    @Deprecated
    public AddMusicPart getMusicPart(int i) {
        if (musicPartList != null && musicPartList.size() > i) {
            return musicPartList.get(i);
        }
        return null;
    }

    @Deprecated
    public int getMusicPartSize() {
        if (musicPartList != null) {
            return musicPartList.size();
        }
        return 0;
    }

    @Deprecated
    public int indexOfPart(AddMusicPart music) {
        return musicPartList.indexOf(music);
    }

    //------------AudioPart----------
    public List<AudioPart> getAudioList() {
        // Returns the live audio list, or null if it is null.
        if (audioPartList != null) {
            return audioPartList;
        }
        return null;
    }

    public void clearAudioPart() {
        synchronized (audioPartList) {
            audioPartList.clear();
        }
    }


    public void addAudioPart(AudioPart audioPart) {

        synchronized (audioPartList) {
            audioPartList.add(audioPart);
        }
    }

    public void addAudioPart(int i, AudioPart audioPart) {
        synchronized (audioPartList) {
            if (audioPart != null && i >= 0 && i <= audioPartList.size()) {
                audioPartList.add(i, audioPart);
            }
        }
    }

    public void delAudioPart(AudioPart audioPart) {
        synchronized (audioPartList) {
            audioPartList.remove(audioPart);
        }
    }

    public void delAudioPart(int i) {
        synchronized (audioPartList) {
            audioPartList.remove(i);
        }
    }

    /**
     * Only the upper bound is checked, so a negative index throws from the list.
     */
    public AudioPart getAudioPart(int i) {

        if (audioPartList != null && audioPartList.size() > i) {
            return audioPartList.get(i);
        }
        return null;
    }

    public int getAudioPartSize() {
        if (audioPartList != null) {
            return audioPartList.size();
        }
        return 0;
    }

    public int indexOfPart(AudioPart AddMusicPart) {
        return audioPartList.indexOf(AddMusicPart);
    }

    //-------------TouchAnimPart--------------------
    public void addTouchAnimPart(AbsTouchAnimPart absTouchAnimPart) {
        if (partInterfaceChangeListener != null && isTouchOrEffect) {
            partInterfaceChangeListener.onAddPart(absTouchAnimPart);
        }
    }

    public void delTouchAnimPart(AbsTouchAnimPart absTouchAnimPart) {
        synchronized (touchAnimPartList) {
            // In discard mode, any non-null argument empties the whole list and releases the
            // argument. A null argument leaves the list as it is.
            if (isDiscardTouchAnimPart) {
                if (absTouchAnimPart != null) {
                    touchAnimPartList.clear();
                    absTouchAnimPart.release();
                }
            } else {
                int i = 0;
                int index = -1;
                // Matches on the exact runtime class, not identity or instanceof, and keeps
                // scanning without breaking, so the last match wins. With entries A1, B and A2 and
                // an argument of class A, A2 is removed. The argument must be non-null whenever
                // the list has entries.
                for (PartInterface touchAnimPart : touchAnimPartList) {
                    if (touchAnimPart.getClass() == absTouchAnimPart.getClass()) {
                        index = i;
                    }
                    i++;
                }
                if (index != -1) {
                    // The entry removed from the list is the one released, which need not be the
                    // object passed in.
                    PartInterface partInterface = touchAnimPartList.remove(index);
                    if (partInterface instanceof AbsTouchAnimPart) {
                        AbsTouchAnimPart touchAnimPart = (AbsTouchAnimPart) partInterface;
                        touchAnimPart.release();
                    }
                }
            }
        }
    }

    public List<PartInterface> getTouchAnimPartList() {
        return touchAnimPartList;
    }

    public int getTouchAnimPartSize() {
        if (touchAnimPartList != null) {
            return touchAnimPartList.size();
        }
        return 0;
    }

    //-------------FramePart--------------------
    public void addFramePart(PartInterface partInterface) {
        synchronized (framePartList) {
            framePartList.add(partInterface);
            if (partInterfaceChangeListener != null) {
                partInterfaceChangeListener.onAddPart(partInterface);
            }
        }
    }

    /**
     * Releases the part whether or not it was in the list. The listener is notified after the
     * release.
     */
    public void delFramePart(PartInterface partInterface) {
        synchronized (framePartList) {
            framePartList.remove(partInterface);
            if (partInterface instanceof FramePart) {
                FramePart part = (FramePart) partInterface;
                part.release();
            }
            if (partInterface instanceof AbsTouchAnimPart) {
                AbsTouchAnimPart part = (AbsTouchAnimPart) partInterface;
                part.release();
            }
            if (partInterfaceChangeListener != null) {
                partInterfaceChangeListener.onDelPart(partInterface);
            }
        }
    }

    public List<PartInterface> getFramePartList() {
        return framePartList;
    }

    public int getFramePartSize() {
        if (framePartList != null) {
            return framePartList.size();
        }
        return 0;
    }

    //-------------AddFollowPart--------------------

    public void delFollowPartInVideoPart(PartInterface partInterface) {
        // Does nothing unless parts follow the video. Media parts are never detached this way.
        // Otherwise the part is removed from every video part.
        if (isPartFollowingTheVideo) {
            if (partInterface != null) {
                if (partInterface instanceof MediaPart)
                    return;
                for (VideoPart videoPart : videoPartList) {
                    videoPart.delFollowPart(partInterface);
                }
            }
        }
    }


    public void addFollowPartInVideoPart(PartInterface partInterface) {
        if (isPartFollowingTheVideo) {
            if (partInterface != null) {
                if (partInterface instanceof MediaPart)
                    return;
                for (VideoPart videoPart : videoPartList) {
                    // Detaching first prevents duplicates, so calling again after a part's start
                    // time moves re-homes it. It is then attached to each video part whose
                    // contains accepts the part's start time.
                    videoPart.delFollowPart(partInterface);
                    if (videoPart.contains(partInterface.getStartTime())) {
                        videoPart.addFollowPart(partInterface);
                    }
                }
            }
        }
    }

    // 进度以0到1000计
    public int getFrameFromProgress(int progress) {
        // Progress runs from 0 to 1000. With 400 frames, progress 250 gives frame 100.
        return (int) (progress / 1000.0f * getLengthInFrames());
    }

    public int getProgressFromFrame(int frame) {
        // Frame 100 of 400 gives 250. With no frames, the float division yields NaN for frame 0,
        // which casts to 0, and Infinity for a positive frame, which casts to Integer.MAX_VALUE.
        return (int) ((float) frame / getLengthInFrames() * 1000.0f);
    }

    /**
     * Sums picture frames in slideshow mode and video part frames otherwise. Unlike
     * getLengthInTime, reverse modes do not change the count.
     */
    public int getLengthInFrames() {
        int frameLength = 0;
        if (isSlideshow) {
            for (PicPart picPart : picPartList) {
                frameLength += picPart.getFrameLength();
            }
        } else {
            for (VideoPart videoPart : videoPartList) {
                frameLength += videoPart.getFrameLength();
            }
        }
        return frameLength;
    }

    public long getLengthInTime() {
        long frameTime = 0;
        if (isSlideshow) {
            for (PicPart picPart : picPartList) {
                frameTime += picPart.getLengthInTime();
            }
            return frameTime;
        } else {
            // For ORIGINAL_REVERSE and REVERSE_ORIGINAL the summed length is doubled, so parts
            // totalling 5000 ms report 10000 ms. Other non-NONE modes report the plain sum.
            if (reverseModel != ReverseOrder.NONE) {
                for (VideoPart videoPart : videoPartList) {
                    frameTime += videoPart.getLengthInTime();
                }
                if (reverseModel == ReverseOrder.ORIGINAL_REVERSE || reverseModel == ReverseOrder.REVERSE_ORIGINAL) {
                    frameTime *= 2;
                }
            } else {
                for (VideoPart videoPart : videoPartList) {
                    frameTime += videoPart.getLengthInTime();
                }
            }
            return frameTime;
        }
    }

    public int getFrameNumberFromTime(long time) {
        // In slideshow mode the result is time divided by the project frame time. With a frame
        // time of 0, the double result is Infinity, which casts to Integer.MAX_VALUE.
        if (isSlideshow) {
            // 静止图像
            return (int) (time / getFrameWaitTime());
        } else {
            // 视频
            int frames = 0;
            long startTime = 0;
            List<VideoPart> videoParts = getVideoPartList();
            // Walks parts, accumulating their end times, until one ends after the requested time,
            // then adds the rounded offset within that part using that part's own frame time. With
            // parts of 3000 ms (75 frames) and 2000 ms at 40 ms per frame, time 3500 gives 75 +
            // round(500 / 40) = 75 + 13 = 88. A time at or past the end returns the total frame
            // count.
            for (VideoPart videoPart : videoParts) {
                startTime += videoPart.getLengthInTime();
                if (startTime > time) {
                    return frames + (int) Math.round((time - (startTime - videoPart.getLengthInTime())) / videoPart.getFrameWaitTime());
                }
                frames += videoPart.getFrameLength();
            }
            return frames;
        }
    }

    // 帧数计算时间
    public long getTimeFromFrameNumber(long frame) {
        // In slideshow mode the result is frame times the project frame time, truncated to a long.
        if (isSlideshow) {
            // 静止图像
            return (long) (getFrameWaitTime() * frame);
        } else {
            // 视频
            long frames = 0;
            long startTime = 0;
            List<VideoPart> videoParts = getVideoPartList();
            // The inverse walk of getFrameNumberFromTime. With the same parts, frame 88 passes the
            // first part's 75 frames, so startTime is 3000, and then lands in the second part:
            // 3000 + (88 - 75) * 40 = 3520. A frame at or past the total returns the total length.
            for (VideoPart videoPart : videoParts) {
                frames += videoPart.getFrameLength();
                if (frames > frame) {
                    return (long) (startTime + (frame - (frames - videoPart.getFrameLength())) * videoPart.getFrameWaitTime());
                }
                startTime += videoPart.getLengthInTime();
            }
            return startTime;
        }
    }

    /**
     * Builds the output as the external storage root, the app media folder, and the title with an
     * .AAC extension. It creates the folder and an empty file there. If external storage is null,
     * the path stays unchanged. Creation failures are only printed, so the path is set even when
     * the file was not created.
     */
    public void createMP3FilePath(String title) {
        File fileDir = Environment.getExternalStorageDirectory();
        if (fileDir != null) {
            String parent_path = fileDir.getAbsolutePath() + "/" + AppGlobals.mediaFolderName;
            String outPath = "" + parent_path;//save path
            videoOutPath = parent_path + "/" + title + ".AAC";// output path+name
            File file = new File(outPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            File file2 = new File(videoOutPath);
            try {
                file2.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // 创建输出路径文件名
    public void createVideoPath() {
        String path1 = "";
        String path2 = "";
        // A local formatter with the device's default zone, separate from the duration formatter
        // field. Titles follow the pattern video_yyyy_MM_dd_HH_mm_ss.mp4, so two calls within the
        // same second produce the same name.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US);
        String title = "video_" + formatter.format(new Date(System.currentTimeMillis())) + ".mp4";
        // From API level 30, the file is registered through MediaStore under Movies and the media
        // folder as a relative path instead of being created directly. outDuration, outImageWidth
        // and outImageHeight go into that row. The returned Uri is kept in videoOutUri.
        if (Build.VERSION.SDK_INT >= 30) {
            ContentResolver resolver = AppGlobals.context.getContentResolver();
            Uri uri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Video.VideoColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES+ "/" + AppGlobals.mediaFolderName);
            contentValues.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, title);
            contentValues.put(MediaStore.Video.VideoColumns.DURATION, outDuration);
            contentValues.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
            contentValues.put(MediaStore.Video.VideoColumns.IS_PENDING, 0);
            contentValues.put(MediaStore.Video.VideoColumns.WIDTH, outImageWidth);
            contentValues.put(MediaStore.Video.VideoColumns.HEIGHT, outImageHeight);
            Uri videoInsertUri = resolver.insert(uri, contentValues);
            videoOutUri = videoInsertUri;
            // The absolute path is composed separately under the public Movies directory. No file
            // is created on this branch.
            path1 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath() +"/" + AppGlobals.mediaFolderName;
            videoOutPath = path1 + "/" + title;
        } else {
            // Before API level 30, the folder and an empty file are created directly under the
            // external storage root, and the file is then announced to MediaStore by its absolute
            // path.
            File fileDir = Environment.getExternalStorageDirectory();

            path1 = fileDir.getAbsolutePath() + "/" + AppGlobals.mediaFolderName;
            path2 = path1 + "/" + title; // output path+name
            File file = new File(path1);
            if (!file.exists()) {
                file.mkdirs();
            }
            File file2 = new File(path2);
            try {
                file2.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            videoOutPath = path2;
            try {
                // 通知媒体文件更新
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DATA, path2);
                values.put(MediaStore.Video.Media.DURATION, outDuration);
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                ContentResolver contentResolver = AppGlobals.context.getContentResolver();
                contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int getConvertToMp3BitRate() {
        return convertToMp3BitRate;
    }

    public void setConvertToMp3BitRate(int convertToMp3BitRate) {
        this.convertToMp3BitRate = convertToMp3BitRate;
    }

    private boolean checkThere(String videoPath) {
        if (videoPath != null && !"".equals(videoPath)) {
            if (videoPath.contains("file://")) {
                String str= videoPath.substring(7,videoPath.length());
                if (new File(str).exists()) {
                    return true;
                }
            }else{
                if (new File(videoPath).exists()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void restoreVideoPart(ProjectMemento projectMemento) {
        List<VideoPartMemento> videoPartMementos;
        synchronized (videoPartList) {
            // With existing parts, the restore tries to reuse them. Every distinct source
            // currently in use is collected first, so unchanged sources are shared and not
            // reopened, and leftovers can be released at the end.
            if (videoPartList.size() > 0) {
                List<VideoPart> newVideoPartList = new ArrayList<VideoPart>();
                List<VideoSource> videoSourceList = new ArrayList<VideoSource>();
                List<VideoSource> unuseVideoSourceList = new ArrayList<VideoSource>();

                for (VideoPart part : videoPartList) {
                    if (!videoSourceList.contains(part.getVideoSource())) {
                        videoSourceList.add(part.getVideoSource());
                    }
                }

                // 复用已有的VideoPart，没有则新建
                videoPartMementos = projectMemento.getVideoPartMementos();
                for (VideoPartMemento videoPartMemento : videoPartMementos) {
                    VideoPart videoPart = null;
                    // A memento is applied to the first existing part it reports as containing.
                    // Matched parts are restored in place and kept in memento order.
                    for (VideoPart part : videoPartList)
                        if (videoPartMemento.contains(part)) {
                            videoPart = part;
                            break;
                        }

                    if (videoPart != null) {
                        newVideoPartList.add(videoPart);
                        videoPart.restoreFromMemento(videoPartMemento);
                    } else {
                        String videoSourcePath = videoPartMemento.getVideoSourcePath();
                        // 增加路径判断
                        if (!checkThere(videoSourcePath) ){
                            continue;
                        }
                        // 确定视频资源
                        VideoSource videoSource = null;
                        // Sources are matched by path, so parts cut from the same file share one
                        // source object.
                        for (VideoSource source : videoSourceList) {
                            if (source.getVideoPath().equals(videoSourcePath)) {
                                videoSource = source;
                                break;
                            }
                        }
                        // 确定视频资源，没有就从新创建
                        if (videoSource == null) {
                            // 确定视频资源是否是图片
                            if (videoPartMemento instanceof ImageVideoPartMemento) {
                                //判断如果是图片素材
                                ImageSource imageSource = new ImageSource();
                                imageSource.setDataSource(videoSourcePath);//图片地址
                                // An image whose getBmpName is null is not registered. videoSource
                                // stays null and the part is skipped below.
                                if (imageSource.getBmpName() != null) {//判断图片是否损坏，不为空则没有损坏
                                    videoSourceList.add(imageSource);
                                    videoSource = imageSource;
                                }
                            } else {
                                MixtureVideoSource mixtureVideoSource = new MixtureVideoSource();
                                videoSource = mixtureVideoSource;
                                // The preview grabber is enabled only when the screen is at least
                                // 1080 pixels wide.
                                mixtureVideoSource.setUsePreviewGrabber(DisplayUtil.screenWidth(AppGlobals.context)>=1080);
                                mixtureVideoSource.setDataSource(videoSourcePath);
                                videoSourceList.add(videoSource);
                            }
                        }
                        if (videoSource != null) {
                            //创建 VideoPart
                            VideoPart videoPartAdd ;
                            if (videoPartMemento instanceof ImageVideoPartMemento) {
                                videoPartAdd =    new ImageVideoPart((ImageSource) videoSource);
                            }else{
                                videoPartAdd = new VideoPart(videoSource);
                            }
                            videoPartAdd.restoreFromMemento(videoPartMemento);
                            newVideoPartList.add(videoPartAdd);
                        }
                    }
                }
                // The list is cleared and refilled rather than replaced, so it stays the same
                // object that is used as a lock and that callers may already hold.
                videoPartList.clear();
                videoPartList.addAll(newVideoPartList);

                // 释放不再使用的视频资源
                List<VideoSource> usedVideoSourceList = new ArrayList<VideoSource>();
                // A source counts as used only if some restored part still references it. The
                // leftover sources are released only after the list swap, so no kept part points
                // at a released source.
                for (VideoPart part : videoPartList) {
                    if (usedVideoSourceList.indexOf(part.getVideoSource()) < 0) {
                        usedVideoSourceList.add(part.getVideoSource());
                    }
                }
                for (VideoSource source : videoSourceList) {
                    if (!usedVideoSourceList.contains(source)) {
                        unuseVideoSourceList.add(source);
                    }
                }

                for (VideoSource source : unuseVideoSourceList) {
                    source.release();
                }


            }else {


                // With no existing parts, everything is built fresh from the mementos, sharing one
                // source per path. There is nothing to release on this branch.
                videoPartMementos = projectMemento.getVideoPartMementos();
                List<VideoSource> videoSourceList = new ArrayList<VideoSource>();
                if (videoPartMementos.size() > 0) {
                    for (VideoPartMemento videoPartMemento : videoPartMementos) {// 取videoMemento

                        String videoSourcePath = videoPartMemento.getVideoSourcePath();
                        // 增加路径过滤
                        if (!checkThere(videoSourcePath)) continue;
                        VideoSource videoSource = null;
                        for (VideoSource source : videoSourceList) {
                            if (videoSourcePath.equals(source.getVideoPath())) {
                                videoSource = source;
                                break;
                            }
                        }
                        if (videoSource == null) {
                            if (videoPartMemento instanceof ImageVideoPartMemento) {
                                //判断如果是图片素材
                                ImageSource imageSource = new ImageSource();
                                imageSource.setDataSource(videoSourcePath);//图片地址
                                if (imageSource.getBmpName() != null) {//判断图片是否损坏，不为空则没有损坏
                                    videoSourceList.add(imageSource);
                                    videoSource = imageSource;
                                }
                            } else {

                                MixtureVideoSource mixtureVideoSource = new MixtureVideoSource();
                                videoSource = mixtureVideoSource;
                                mixtureVideoSource.setUsePreviewGrabber(DisplayUtil.screenWidth(AppGlobals.context)>=1080);
                                mixtureVideoSource.setDataSource(videoSourcePath);
                                videoSourceList.add(videoSource);
                            }
                        }
                        if (videoSource != null) {
                            VideoPart videoPart;
                            if (videoPartMemento instanceof ImageVideoPartMemento) {
                                videoPart = new ImageVideoPart((ImageSource) videoSource);
                            }else {
                                videoPart = new VideoPart(videoSource);
                            }

                            videoPart.restoreFromMemento(videoPartMemento);
                            videoPartList.add(videoPart);
                        }
                    }
                }
            }
            // Recomputes the whole timeline from 0, which also clears transitions that no longer
            // pass testVideoPartAddTrans.
            resetVideoPartTimeAndTrans(0);
        }
    }

    private void restorePicPart(ProjectMemento projectMemento) {
        // Every existing picture is released and the list is rebuilt from the mementos. A null
        // memento list leaves an empty picture list.
        synchronized (picPartList) {
            List<PicPartMemento> PicPartMementos = projectMemento.getPicPartMementos();//获得所有图片片段
            if (picPartList.size() > 0) {//将已有的图片片段清除
                for (PicPart part : picPartList) {
                    part.release();
                }
            }
            picPartList.clear();
            if (PicPartMementos != null) {
                for (PicPartMemento PicPartMemento : PicPartMementos) {
                    PicPart PicPart = new PicPart(0);
                    PicPart.restoreFromMemento(PicPartMemento);
                    picPartList.add(PicPart);
                }
            }
        }
    }

    private void restoreFilterPart(ProjectMemento projectMemento) {
        synchronized (filterPartList) {

            List<FilterPartMemento> filterPartMementos = projectMemento.getFilterPartMementos();
            // A null memento list leaves the current filters untouched.
            if (filterPartMementos == null) return;
            // This local list shadows the field. The field is cleared and refilled only after all
            // filters are built.
            List<FilterPart> filterPartList = new ArrayList<FilterPart>();
            for (FilterPartMemento memento : filterPartMementos) {
                if (memento instanceof SpotlightFilterPartMemento) {
                    // Spotlight filters receive this project in their constructor, so they must be
                    // created here rather than by a generic factory.
                    SpotlightFilterPart spotlightFilterPart = new SpotlightFilterPart(GPUFilterType.NOFILTER, 0L, 0L, this);
                    spotlightFilterPart.restoreFromMemento(memento);
                    filterPartList.add(spotlightFilterPart);
                } else if (memento instanceof MultipleFilterPartMemento) {
                    MultipleFilterPart multipleFilterPart = new MultipleFilterPart();
                    multipleFilterPart.restoreFromMemento(memento);
                    filterPartList.add(multipleFilterPart);
                } else {
                    FilterPart filterPart = new FilterPart();
                    filterPart.restoreFromMemento(memento);
                    filterPartList.add(filterPart);
                }
            }
            this.filterPartList.clear();
            this.filterPartList.addAll(filterPartList);

            // Attaches each restored filter to the video part containing its start time, which is
            // why video parts are restored first.
            for (PartInterface partInterface : filterPartList) {
                addFollowPartInVideoPart(partInterface);
            }
        }
    }

    @Deprecated
    private void restoreAddMusicPart(ProjectMemento projectMemento) {
        // The memento list must be non-null, because its size is read directly. Each legacy music
        // part is converted into plain AudioPart entries appended to audioPartList, which is not
        // cleared here.
        List<AddMusicPartMemento> addMusicPartMementos = projectMemento.getAddMusicPartMementos();
        List<AudioSource> audioSourceList = new ArrayList<AudioSource>();
        synchronized (audioPartList) {
            if (addMusicPartMementos.size() > 0) {
                for (AddMusicPartMemento addMusicPartMemento : addMusicPartMementos) {

                    String auidoPath = addMusicPartMemento.getAudioPartMemento().getAuidoPath();
                    AudioSource audioSource = null;
                    // A file that no longer exists is skipped. One AudioSource is shared per path.
                    if (!(new File(auidoPath).exists())) {
                        continue;
                    }
                    for (AudioSource item : audioSourceList) {
                        if (auidoPath.equals(item.audioPath)) {
                            audioSource = item;
                            break;
                        }
                    }
                    if (audioSource == null) {
                        audioSource = new AudioSource();
                        audioSource.setDataSource(auidoPath);//音频地址
                        audioSourceList.add(audioSource);
                    }
                    AudioPart audioPart = new AudioPart(audioSource);
                    AddMusicPart AddMusicPart = new AddMusicPart(audioPart);
                    AddMusicPart.restoreFromMemento(addMusicPartMemento);
                    long start = AddMusicPart.getStartTime();
                    long end = AddMusicPart.getEndTime();
                    long use = AddMusicPart.getLengthInTime();
                    long libin = audioSource.getLengthInTime();
                    // When the music span is longer than its source, the span is tiled with
                    // ceil(use / libin) pieces, each playing the source from 0. A source of 30000
                    // ms over 10000 to 80000 (use 70000) gives 3 pieces: 10000 to 40000, 40000 to
                    // 70000, and 70000 to 80000. A zero-length source would divide by zero here.
                    if (libin < use) {
                        long number = (use + libin - 1) / libin;// 音频循环次数
                        for (int i = 0; i < number; i++) {
                            long end2 = (i + 1) * libin + start;// 音频时间
                            if (end2 > end) {
                                end2 = end;
                            }
                            long start2 = i * libin + start;
                            AudioPart audioPart2 = new AudioPart(audioSource, start2, end2);
                            audioPart2.setStartSourceTime(0);// 从0开始
                            audioPart2.setEndSourceTime((long) audioPart2.getLengthInTime());// durtion时间
                            audioPartList.add(audioPart2);
                        }
                    } else {
                        // When the source is long enough, a single audio part covers the whole
                        // span, again starting at source time 0.
                        AudioPart audioPart2 = new AudioPart(audioSource, start, end);
                        audioPart2.setStartSourceTime(0);// 从0开始
                        audioPart2.setEndSourceTime((long) audioPart2.getLengthInTime());// durtion时间
                        audioPartList.add(audioPart2);
                    }
                }
            }
        }
    }

    private void restoreAudioParts(ProjectMemento projectMemento) {
        List<AudioPartMemento> audioPartMementos = projectMemento.getAudioPartMementos();
        // A null memento list leaves current audio untouched.
        if (audioPartMementos == null) {
            return;
        }
        synchronized (audioPartList) {
            if (audioPartList.size() > 0) {
                List<AudioPart> newAudioPartList = new ArrayList<AudioPart>();
                List<AudioSource> audioSources = new ArrayList<AudioSource>();
                List<AudioSource> unuseAudioSources = new ArrayList<AudioSource>();
                for (AudioPart part : audioPartList) {
                    if (!audioSources.contains(part.getAudioSource())) {
                        audioSources.add(part.getAudioSource());
                    }
                }
                for (AudioPartMemento audioPartMemento : audioPartMementos) {
                    AudioPart audioPart = null;
                    // As with video parts, an existing audio part that a memento contains is
                    // restored in place and kept. Other mementos get new parts built on a shared
                    // or newly created source.
                    for (AudioPart part : audioPartList)
                        if (audioPartMemento.contains(part)) {
                            audioPart = part;
                            break;
                        }
                    if (audioPart != null) {
                        newAudioPartList.add(audioPart);
                        audioPart.restoreFromMemento(audioPartMemento);
                    } else {
                        String auidoPath = audioPartMemento.getAuidoPath();
                        // 增加路径判断
                        if (!new File(auidoPath).exists()) {
                            continue;
                        }
                        // 确定音频资源
                        AudioSource audioSource = null;
                        for (AudioSource source : audioSources) {
                            if (source.audioPath.equals(auidoPath)) {
                                audioSource = source;
                                break;
                            }
                        }
                        if (audioSource == null) {
                            audioSource = createAudioSource(auidoPath);
                        }
                        // 创建 AudioPart
                        AudioPart audioPartAdd;
                        // The subtype follows the memento type, so recorded, extracted and effect
                        // audio keep their class across save and restore. createMemento applies
                        // the same type checks in reverse.
                        if (audioPartMemento instanceof RecorderAudioPartMemento) {
                            audioPartAdd = new RecorderAudioPart(audioSource);
                        } else if (audioPartMemento instanceof ExtractedAudioPartMemento) {
                            audioPartAdd = new ExtractedAudioPart(audioSource);
                        } else if (audioPartMemento instanceof AudioEffectPartMemento) {
                            audioPartAdd = new AudioEffectPart(audioSource);
                        } else {
                            audioPartAdd = new AudioPart(audioSource);
                        }
                        audioPartAdd.restoreFromMemento(audioPartMemento);
                        newAudioPartList.add(audioPartAdd);
                    }
                }
                // Re-entering the lock the method already holds is allowed, since Java monitors
                // are reentrant.
                synchronized (audioPartList) {
                    audioPartList.clear();
                    audioPartList.addAll(newAudioPartList);
                    // 释放不再使用的音频资源
                    List<AudioSource> usedAudioSources = new ArrayList<AudioSource>();
                    // Sources collected from the old parts are released only when no restored part
                    // uses them, and only after the list swap.
                    for (AudioPart part : audioPartList) {
                        if (!usedAudioSources.contains(part.getAudioSource())) {
                            usedAudioSources.add(part.getAudioSource());
                        }
                    }
                    unuseAudioSources = new ArrayList<AudioSource>();
                    for (AudioSource source : audioSources) {
                        if (!usedAudioSources.contains(source)) {
                            unuseAudioSources.add(source);
                        }
                    }
                    for (AudioSource source : unuseAudioSources) {
                        source.release();
                    }
                }
            } else {

                List<AudioSource> audioSourceList = new ArrayList<AudioSource>();
                synchronized (audioPartList) {
                    if (audioPartMementos.size() > 0) {
                        for (AudioPartMemento audioPartMemento : audioPartMementos) {
                            String auidoPath = audioPartMemento.getAuidoPath();
                            // 增加文件过滤
                            if (!(new File(auidoPath).exists())) {
                                continue;
                            }
                            AudioSource audioSource = null;
                            for (AudioSource item : audioSourceList) {
                                if (auidoPath.equals(item.audioPath)) {
                                    audioSource = item;
                                    break;
                                }
                            }
                            // Sources are shared by path here too, so several mementos on one file
                            // reuse a single AudioSource.
                            if (audioSource == null) audioSource = createAudioSource(auidoPath);
                            AudioPart audioPart;
                            if (audioPartMemento instanceof RecorderAudioPartMemento) {
                                audioPart = new RecorderAudioPart(audioSource);
                            } else if (audioPartMemento instanceof ExtractedAudioPartMemento) {
                                audioPart = new ExtractedAudioPart(audioSource);
                            } else if (audioPartMemento instanceof AudioEffectPartMemento) {
                                audioPart = new AudioEffectPart(audioSource);
                            } else {
                                audioPart = new AudioPart(audioSource);
                            }
                            audioPart.restoreFromMemento(audioPartMemento);
                            audioPartList.add(audioPart);
                        }
                    }
                }
            }
        }
    }

    private void restoreVideoStickers(ProjectMemento projectMemento) {
        // The memento list is iterated without a null check, so ProjectMemento must supply a
        // non-null list.
        List<VideoStickerMemento> videoStickerMementoList = projectMemento.getVideoStickerMementos();
        synchronized (videoStickerList) {
            if (videoStickerList.size() > 0) {
                List<VideoSticker> newVideoStikcerList = new ArrayList<VideoSticker>();
                List<VideoSticker> unuseVideoStikcerList = new ArrayList<VideoSticker>();
                for (VideoStickerMemento videoStickerMemento : videoStickerMementoList) {
                    VideoSticker videoSticker = null;
                    // There is no break, so when several existing stickers match, the last match
                    // is reused.
                    for (VideoSticker sticker : videoStickerList) {
                        if (videoStickerMemento.contains(sticker)) {
                            videoSticker = sticker;
                        }
                    }
                    if (videoSticker == null) {
                        // When no existing sticker matches, the memento builds a new one. A null
                        // result skips that memento.
                        videoSticker = videoStickerMemento.createVideoSticker();
                    }
                    if (videoSticker != null) {
                        videoSticker.restoreFromMemento(videoStickerMemento);
                        newVideoStikcerList.add(videoSticker);
                    }
                }

                // Stickers left unmatched are released only after the list has been swapped to the
                // new set.
                for (VideoSticker videoSticker : videoStickerList) {
                    if (!newVideoStikcerList.contains(videoSticker)) {
                        unuseVideoStikcerList.add(videoSticker);
                    }
                }

                videoStickerList.clear();
                videoStickerList.addAll(newVideoStikcerList);

                for (VideoSticker videoSticker : unuseVideoStikcerList) {
                    videoSticker.release();
                }
            } else {
                for (VideoStickerMemento videoStickerMemento : videoStickerMementoList) {
                    if (videoStickerMemento != null) {
                        VideoSticker videoSticker = videoStickerMemento.createVideoSticker();
                        if (videoSticker != null) {
                            videoSticker.restoreFromMemento(videoStickerMemento);
                            videoStickerList.add(videoSticker);
                        }
                    }
                }
            }

            // Every sticker is attached as a follow part to the video part containing its start
            // time.
            for (PartInterface partInterface : videoStickerList) {
                addFollowPartInVideoPart(partInterface);
            }
        }
    }

    /**
     * The music name is the text between the last slash and the last dot: /music/song.mp3 gives
     * song. A path with no dot (j = -1), or with its last dot before the last slash, leaves the
     * name unset.
     */
    private AudioSource createAudioSource(String auidoPath) {
        AudioSource audioSource = new AudioSource();
        audioSource.setDataSource(auidoPath);//音频地址
        int i = auidoPath.lastIndexOf("/") + 1;
        int j = auidoPath.lastIndexOf(".");
        if (i < j && i < auidoPath.length() && j < auidoPath.length()) {
            audioSource.setMusicName(auidoPath.substring(i, j));
        }
        return audioSource;
    }

    private void restoreFramePart(ProjectMemento projectMemento) {
        List<FramePartMemento> framePartMementos = projectMemento.getFramePartMementos();
        // A null frame memento list leaves frames untouched. Otherwise the frame touch memento
        // list must be non-null too, because it is iterated without a check.
        if (framePartMementos != null) {
            List<TouchAnimPartMemento> frameTouchAnimPartMementos = projectMemento.getFrameTouchAnimPartMementos();
            synchronized (framePartList) {
                // Every existing entry is released according to its type before the list is
                // rebuilt, so no old frame or animation survives a restore.
                if (framePartList.size() > 0) {
                    for (PartInterface partInterface : framePartList) {
                        if (partInterface instanceof FramePart) {
                            FramePart framePart = (FramePart) partInterface;
                            framePart.release();
                        }
                        if (partInterface instanceof AbsTouchAnimPart) {
                            AbsTouchAnimPart touchAnimPart = (AbsTouchAnimPart) partInterface;
                            touchAnimPart.release();
                        }
                    }
                }
                framePartList.clear();
                for (FramePartMemento framePartMemento : framePartMementos) {
                    // The factory picks the class from the saved frame type. An unknown type
                    // returns null and is skipped.
                    FramePart framePart = FramePart.CreateFramePartFromType(framePartMemento.getFramePartType());
                    if (framePart != null) {
                        framePart.restoreFromMemento(framePartMemento);
                        framePartList.add(framePart);
                    }
                }
                // Touch animations saved as part of the frame list are rebuilt after the frame
                // parts, matching how createMemento splits framePartList.
                for (TouchAnimPartMemento touchAnimPartMemento : frameTouchAnimPartMementos) {
                    AbsTouchAnimPart touchAnimPart = AbsTouchAnimPart.CreateTouchAnimPartFromType(AppGlobals.context, touchAnimPartMemento.getTouchStickerAnimType());
                    if (touchAnimPart != null) {
                        touchAnimPart.restoreFromMemento(touchAnimPartMemento);
                        framePartList.add(touchAnimPart);
                    }
                }

                for (PartInterface partInterface : framePartList) {
                    addFollowPartInVideoPart(partInterface);
                }
            }
        }
    }

    private void restoreTouchAnimPart(ProjectMemento projectMemento) {
        List<TouchAnimPartMemento> touchAnimPartMementos = projectMemento.getTouchAnimPartMementos();
        // A null memento list leaves the touch animations untouched. Follow parts are attached
        // after the lock on the list is released.
        if (touchAnimPartMementos != null) {
            synchronized (touchAnimPartList) {
                if (touchAnimPartList.size() > 0) {
                    for (PartInterface partInterface : touchAnimPartList) {
                        if (partInterface instanceof AbsTouchAnimPart) {
                            AbsTouchAnimPart touchAnimPart = (AbsTouchAnimPart) partInterface;
                            touchAnimPart.release();
                        }
                    }
                }
                touchAnimPartList.clear();
                for (TouchAnimPartMemento touchAnimPartMemento : touchAnimPartMementos) {
                    AbsTouchAnimPart touchAnimPart = AbsTouchAnimPart.CreateTouchAnimPartFromType(AppGlobals.context, touchAnimPartMemento.getTouchStickerAnimType());
                    if (touchAnimPart != null) {
                        touchAnimPart.restoreFromMemento(touchAnimPartMemento);
                        touchAnimPartList.add(touchAnimPart);
                    }
                }
            }
            for (PartInterface partInterface : touchAnimPartList) {
                addFollowPartInVideoPart(partInterface);
            }
        }
    }

    /**
     * Walks parts in order. When a part with a head transition uses a MixtureVideoSource object
     * already used by an earlier part, it is given a clone of that source, so that it does not
     * share the same source object with the earlier part. Non-mixture sources are left shared.
     */
    private void restoreVideoPartTransSource() {
        List<VideoSource> videoSourceList = new ArrayList<VideoSource>();
        for (VideoPart videoPart : videoPartList) {
            if (videoPart.getHeadTransition() != null) {
                if (videoSourceList.contains(videoPart.getVideoSource())) {
                    VideoSource source = videoPart.getVideoSource();
                    if (source instanceof MixtureVideoSource) {
                        MixtureVideoSource mixtureVideoSource = ((MixtureVideoSource) source).clone();
                        videoPart.replaceVideoSource(mixtureVideoSource);
                    }
                }
            }
            // The source is recorded after any replacement, so a clone counts as used for later
            // parts.
            videoSourceList.add(videoPart.getVideoSource());
        }
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // Any other memento type is ignored and leaves the project unchanged.
        if (!(memento instanceof ProjectMemento))
            return;
        ProjectMemento projectMemento = (ProjectMemento) memento;

        bgMirrorFlag = projectMemento.isBgMirrorFlag();
        isCanvasScaleFollowVideo = projectMemento.isCanvasScaleFollowVideo();//记录预览或者合成的比例大小
        musicVolume = projectMemento.getMusicVolume();//声音
        videoVolume = projectMemento.getVideoVolume();
        isUseVignette = projectMemento.isUseVignette();
        videoScale = projectMemento.getVideoScale();
        videoOutPath = projectMemento.getSaveVideoPath();
        isSlideshow = projectMemento.isSlideshow();
        frameWaitTime = projectMemento.getFrameWaitTime();
        // The background is rebuilt only when one was saved. Otherwise the current backgroundRes
        // stays.
        if (projectMemento.getBackgroundMemento() != null) {
            BackgroundMemento backgroundMemento = projectMemento.getBackgroundMemento();
            backgroundRes = backgroundMemento.createBackgroundRes();
            backgroundRes.setContext(AppGlobals.context);
            backgroundRes.restoreFromMemento(backgroundMemento);
        }

        // 恢复视频
        restoreVideoPart(projectMemento);
        // 恢复 PicPart
        restorePicPart(projectMemento);
        // 恢复过滤器
        restoreFilterPart(projectMemento);
        // 恢复添加的音乐
        restoreAddMusicPart(projectMemento);
        // 恢复音频
        restoreAudioParts(projectMemento);
        // 恢复贴图贴纸
        restoreVideoStickers(projectMemento);
        // In discard mode, saved touch animations are not restored, and the current list is left
        // as it is.
        if (!isDiscardTouchAnimPart) {
            // 恢复点击出现的动画
            restoreTouchAnimPart(projectMemento);
        }
        // 恢复边框
        restoreFramePart(projectMemento);

        // 初始化转场部分
        restoreVideoPartTransSource();
    }

    @Override
    public ProjectMemento createMemento() {
        ProjectMemento memento = new ProjectMemento();
        memento.setBgMirrorFlag(bgMirrorFlag);
        memento.setCanvasScaleFollowVideo(isCanvasScaleFollowVideo);
        memento.setUseVignette(isUseVignette);
        memento.setVideoScale(videoScale);
        // The stored duration is getLengthInTime, so a project in a doubling reverse mode saves
        // twice the summed part length.
        memento.setDuration(getLengthInTime());
        memento.setSaveVideoPath(videoOutPath);
        memento.setFrameWaitTime(frameWaitTime);
        if (backgroundRes != null) {
            BackgroundMemento backgroundMemento = (BackgroundMemento) backgroundRes.createMemento();
            memento.setBackgroundMemento(backgroundMemento);
        }
        synchronized (videoPartList) {
            for (VideoPart videoPart : videoPartList) {
                VideoPartMemento videoPartMemento = (VideoPartMemento) videoPart.createMemento();
                memento.addVideoPartMemento(videoPartMemento);
            }
        }
        synchronized (picPartList) {
            for (PicPart item : picPartList) {
                PicPartMemento PicPartMemento = (PicPartMemento) item.createMemento();
                memento.addPicPartMemento(PicPartMemento);
            }
        }
        synchronized (filterPartList) {
            for (FilterPart filterPart : filterPartList) {
                FilterPartMemento filterPartMemento = (FilterPartMemento) filterPart.createMemento();
                memento.addFilterPartMemento(filterPartMemento);
            }
        }

        // The branches call each subtype's own createMemento, so restoreAudioParts can rebuild the
        // matching subtype.
        synchronized (audioPartList) {
            for (AudioPart audioPart : audioPartList) {
                if (audioPart instanceof RecorderAudioPart) {
                    memento.addAudioPartMemento(((RecorderAudioPart) audioPart).createMemento());
                } else if (audioPart instanceof ExtractedAudioPart) {
                    memento.addAudioPartMemento(((ExtractedAudioPart) audioPart).createMemento());
                } else if (audioPart instanceof AudioEffectPart) {
                    memento.addAudioPartMemento(((AudioEffectPart) audioPart).createMemento());
                } else {
                    memento.addAudioPartMemento(audioPart.createMemento());
                }
            }
        }
        synchronized (videoStickerList) {
            for (VideoSticker videoSticker : videoStickerList) {
                if (videoSticker != null) {
                    memento.addVideoStickerMemento(videoSticker.createMemento());
                }
            }
        }
        // Touch animations are left out of the snapshot in discard mode, mirroring
        // restoreFromMemento.
        if (!isDiscardTouchAnimPart) {
            synchronized (touchAnimPartList) {
                for (PartInterface partInterface : touchAnimPartList) {
                    if (partInterface instanceof AbsTouchAnimPart) {
                        AbsTouchAnimPart touchAnimPart = (AbsTouchAnimPart) partInterface;
                        memento.addTouchAnimPartMementos(touchAnimPart.createMemento());
                    }
                }
            }
        }
        // Frame parts and touch animations sharing framePartList are saved into two separate
        // memento lists, which restoreFramePart reads back in the same split.
        synchronized (framePartList) {
            for (PartInterface partInterface : framePartList) {
                if (partInterface instanceof FramePart) {
                    FramePart framePart = (FramePart) partInterface;
                    memento.addFramePartMemento(framePart.createMemento());
                } else if (partInterface instanceof AbsTouchAnimPart) {
                    AbsTouchAnimPart touchAnimPart = (AbsTouchAnimPart) partInterface;
                    memento.addFrameTouchAnimPartMementos(touchAnimPart.createMemento());
                }
            }
        }
        return memento;
    }

    @Override
    public long getOriginatorMark() {
        return originatorMark;
    }

    /**
     * The number is treated as milliseconds by the date formatter. For example, 65000 gives
     * 00:01:05 with the default pattern, or 01:05 after updateTimeFormat picks the minute pattern.
     */
    public String msConvertedMin(double durtionTime) {
        return formatter.format(durtionTime);
    }

    /**
     * Applies only when there are two or more parts and every part uses the very same source
     * object (an identity check). The parts are backed up and replaced by one clone of the first
     * part, spanning from the first part's start frame for the summed frame count at speed
     * multiple 1. Starting at frame 100 with lengths 100 and 50, the range is 100 to 250. Times
     * are not recomputed here.
     */
    public synchronized boolean previewTrimSingleVideo() {
        if (videoPartList.size() > 1) {
            boolean isAllOneVideoPart=true;
            VideoSource videoSource = videoPartList.get(0).getVideoSource();
            for (VideoPart videoPart : videoPartList) {
                if (videoSource != videoPart.getVideoSource()) {
                    isAllOneVideoPart = false;
                    break;
                }
            }
            if (isAllOneVideoPart) {
                backupVideoPartList.clear();
                backupVideoPartList.addAll(videoPartList);
                VideoPart backupVideoPart = backupVideoPartList.get(0);
                int startFrame = backupVideoPart.getStartFrameIndex();
                int frameLength = 0;
                for (VideoPart videoPart : backupVideoPartList) {
                    frameLength += videoPart.getFrameLength();
                }
                VideoPart videoPart = videoPartList.get(0).clone();
                videoPart.setFrameRange(startFrame, startFrame + frameLength);
                videoPart.setPlaySpeedMultiple(1f);
                videoPartList.clear();
                videoPartList.add(videoPart);
                return true;
            }
        }
        return false;
    }

    /**
     * Works only after previewTrimSingleVideo, and returns false when no backup exists. The
     * trimmed preview part's start and end frames are mapped back onto the restored parts: parts
     * before the one containing the start frame are dropped and that part's start is moved; if no
     * part contains it, the first part's start is set instead.
     */
    public synchronized boolean uesPreviewTrimVideo() {

        if (backupVideoPartList.size() > 0) {
            VideoPart videoPart = videoPartList.get(0);
            int startFrame = videoPart.getStartFrameIndex();
            int endFrame = videoPart.getEndFrameIndex();

            videoPartList.clear();
            videoPartList.addAll(backupVideoPartList);
            backupVideoPartList.clear();


            //计算开始帧
            boolean startFrameInVideoPart = false;
            List<VideoPart> videoParts = new ArrayList<VideoPart>();
            for (VideoPart part : videoPartList) {
                if (part.containsByFrame(startFrame)) {
                    startFrameInVideoPart = true;
                    part.setStartFrameIndex(startFrame);
                    break;
                }
                videoParts.add(part);
            }
            if (startFrameInVideoPart) {
                for (VideoPart part : videoParts) {
                    videoPartList.remove(part);
                }
            } else {
                videoPartList.get(0).setStartFrameIndex(startFrame);
            }


            //计算结束帧
            boolean endFrameInVideoPart = false;
            videoParts.clear();
            int splitIndex = -1;
            // Finds the first part whose frame range includes the end frame, sets its end, and
            // drops every part after it. If no range matches, the last part's end is set instead.
            // Start and end times are not recomputed here.
            for (int i = 0; i < videoPartList.size(); ++i) {
                VideoPart part = videoPartList.get(i);
                int startF = part.getStartFrameIndex();
                int endF = part.getEndFrameIndex();
                if (startF <= endFrame && endFrame <= endF) {
                    endFrameInVideoPart = true;
                    splitIndex = i;
                    part.setEndFrameIndex(endFrame);
                    break;
                }
            }
            if (endFrameInVideoPart) {
                videoParts.clear();
                for (int i = splitIndex + 1; i < videoPartList.size(); ++i) {
                    VideoPart videoPart1 = videoPartList.get(i);
                    videoParts.add(videoPart1);
                }
                for (VideoPart part : videoParts) {
                    videoPartList.remove(part);
                }
            } else {
                videoPartList.get(videoPartList.size() - 1).setEndFrameIndex(endFrame);
            }

            // 所有片段同步旋转、镜像和翻转
            for (VideoPart part : videoPartList) {
                part.setRotate(videoPart.getRotate());
                part.setMirror(videoPart.isMirror());
                part.setFlip(videoPart.isFlip());
            }

            return true;
        }
        return false;
    }

    public void updateTimeFormat() {
        // Uses whole seconds, so 3,600,999 ms (3600 s) still picks mm:ss, while 3,601,000 ms picks
        // HH:mm:ss.
        if (getLengthInTime() /1000 > 60 * 60) {
            formatter = new SimpleDateFormat("HH:mm:ss", Locale.US);
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        } else {
            formatter = new SimpleDateFormat("mm:ss", Locale.US);
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        }
    }

    public WatermarkHandler getWatermarkHandler() {
        return watermarkHandler;
    }

    public void setWatermarkHandler(WatermarkHandler watermarkHandler) {
        this.watermarkHandler = watermarkHandler;
    }
}
