/*
 * VideoSource wraps one media file: a VideoGrabber for frames, an optional second VideoGrabber for
 * previews, an AudioGrabber for the file's own sound, and a list of AudioSource mix tracks.
 * setDataSource must run first: it replaces all grabbers and derives frame timing, aspect, the
 * 16-pixel valid area and the speed cap, and most read and seek methods return false, null or 0
 * until it has set hasInit. Audio reads go to the file's own grabber, or to the first mix source
 * when the file has no audio samples. Volume, speed, fade and mix-list changes raise
 * audioStateChange, which checkAudioStatusChanges reports and configureAudioFilters consumes after
 * rewiring the mix graph.
 */
package mobi.alriro.ffplayerlib.core;

import android.os.Build;

import androidx.activity.a_2;

import com.bumptech.glide.AppGlobals;

import java.util.ArrayList;
import java.util.List;

/**
 * setAudioVolume函数只作用于main，混合处理不好操作
 */
public class VideoSource extends MediaSource implements AudioFunction, AudioReadSampleInterface {

    protected String videoPath;
    protected int videoWidth;
    protected int videoHeight; //图像像素宽高
    /**
     * -1 means unknown; getLengthInFrames fills it lazily from the video grabber.
     */
    protected int lengthInFrame;//帧数
    /**
     * -1 until getLengthInTime reads it; setDataSource resets it to -1 so a new file is measured
     * again.
     */
    protected long totalTime;//视频总长 毫秒
    /**
     * Milliseconds per frame, 1000 / frameRate; at 25 fps this is 40 ms, and iniMaxSpeedMultiple
     * divides it by minFrameWaitTime.
     */
    protected double frameWaitTime;//帧间隔
    /**
     * Only assigned when the file has audio samples; otherwise it keeps its previous value.
     */
    protected double audioWaitTime;//声音采用间隔
    protected float frameRate;//帧率
    protected int rotate;//旋转角度
    /**
     * Width over height after rotation: for 90 or 270 degrees the two are swapped before dividing.
     */
    protected float scale; // 宽高比
    protected VideoGrabber mVideoGrabber; // 视频解码器
    protected AudioGrabber mAudioGrabber; // 音频解码器
    /**
     * Only created by setDataSource when isUsePreviewGrabber is true; getPreviewsGrabber falls
     * back to mVideoGrabber when it is null.
     */
    protected VideoGrabber previewsGrabber; // 视频预览解码器
    /**
     * Cleared at the start of setDataSource and set once both decoders are started; the video and
     * audio read, seek and flush methods check it.
     */
    protected boolean hasInit;
    /**
     * Mix tracks; when isNoneAudio is true the first entry stands in as the main track for reads,
     * sample rate and filter setup.
     */
    protected List<AudioSource> mixAudios = new ArrayList<>();

    /**
     * Share of the decoded width that holds real pixels, recomputed by setDataSource from 16-pixel
     * alignment.
     */
    protected float validWidthScale = 1f; //有效区域宽度比
    protected float validHeightScale = 1f; //有效区域高度比

    /**
     * Dirty flag raised by every audio setter whose value actually changes and by mix-list edits;
     * only configureAudioFilters clears it.
     */
    protected boolean audioStateChange = false;
    /**
     * Set by setDataSource from getLengthInSamples: true when the file reports no audio samples.
     */
    protected boolean isNoneAudio; //是否无声音
    protected boolean isMediaCodecFailure = false; //解码是否出错

    /**
     * Read only by setDataSource, so it must be set before that call to take effect.
     */
    protected boolean isUsePreviewGrabber;
    protected float maxSpeedMultiple = 1.0f; //数据驱动播放，帧率降低时会因为解不开的原因有最大加速上限

    /**
     * Overwritten by iniMaxSpeedMultiple; 6 ms is the lowest assumed decode time per frame.
     */
    public int minFrameWaitTime = 6; //测量最低单帧解码时间至少为6ms 多层框架+数据量大+ios差

    /**
     * Length fields start at -1 so the lazy getters know they still have to query the grabber.
     */
    public VideoSource() {
        totalTime = -1;
        lengthInFrame = -1;
        validWidthScale = 1;
        validHeightScale = 1;
        audioStateChange = false;
        isMediaCodecFailure = false;
    }

    public void setUsePreviewGrabber(boolean usePreviewGrabber) {
        isUsePreviewGrabber = usePreviewGrabber;
    }

    public boolean isUsePreviewGrabber() {
        return isUsePreviewGrabber;
    }

    /**
     * 添加背景音乐并启用背景音乐模式
     * 混合席位从无到有有一个特殊状态
     *
     * @param audioSource 背景音乐的信息
     */
    public synchronized void addMixAudioSource(AudioSource audioSource) {
        if (audioSource != null) {
            mixAudios.add(audioSource);
            audioStateChange = true;
        }
    }

    /**
     * 与指定的音频源脱钩
     *
     * @param audioSource 指定的音频
     */
    public synchronized void delMixAudioSource(AudioSource audioSource) {
        if (audioSource != null && mixAudios != null) {
            mixAudios.remove(audioSource);
            audioStateChange = true;
        }
    }

    /**
     * 将所有混合音源与声音脱钩
     * 混合席位从有到无有一个特殊状态
     */
    public synchronized void clearMixAudioSource() {
        if (mixAudios.size() > 0) {
            mixAudios.clear();
        }
        audioStateChange = true;
    }


    /**
     * A snapshot copy, so callers can iterate while other threads add or remove mix sources.
     */
    public synchronized List<AudioSource> getCloneMixAudios() {
        synchronized (mixAudios) {
            List<AudioSource> mixAudiosClone = new ArrayList<>();
            mixAudiosClone.addAll(mixAudios);
            return mixAudiosClone;
        }
    }

    public int getMixAudioSize() {
        return mixAudios.size();
    }

    /**
     * Out-of-range indexes return null instead of throwing; not synchronized with the add and
     * remove methods.
     */
    public AudioSource getMixAudioByIndex(int index) {
        if (index >= 0 && index < mixAudios.size()) return mixAudios.get(index);
        return null;
    }

    @Override
    public void setAudioVolume(float x) {
        if (mAudioGrabber != null) {
            float oVolume = mAudioGrabber.getVolume();
            mAudioGrabber.setVolume(x);
            if (oVolume != x) {
                audioStateChange = true;
            }
        }
    }

    @Override
    public float getAudioVolume() {
        if (mAudioGrabber != null) {
            return mAudioGrabber.getVolume();
        } else {
            return 1f;
        }
    }

    @Override
    public void setAudioSpeed(float x) {
        if (mAudioGrabber != null) {
            float oSpeed = mAudioGrabber.getAudioSpeed();
            mAudioGrabber.setAudioSpeed(x);
            if (oSpeed != x) {
                audioStateChange = true;
            }
        }
    }

    @Override
    public float getAudioSpeed() {
        if (mAudioGrabber != null) {
            return mAudioGrabber.getAudioSpeed();
        } else {
            return 0f;
        }
    }

    /**
     * Both the start point and the duration are compared, so changing either one alone marks the
     * audio state dirty.
     */
    public void setFadeInTime(float inSec, float time) {
        if (mAudioGrabber != null) {
            float o1 = mAudioGrabber.getFadeInTime();
            float o2 = mAudioGrabber.getStartFadeInTime();
            mAudioGrabber.setFadeInTime(inSec, time);

            if (o1 != time || o2 != inSec) {
                audioStateChange = true;
            }
        }
    }

    public float getFadeInTime() {
        if (mAudioGrabber != null) {
            return mAudioGrabber.getFadeInTime();
        } else {
            return 0f;
        }
    }

    public void setFadeOutTime(float inSec, float time) {
        if (mAudioGrabber != null) {
            float o1 = mAudioGrabber.getFadeOutTime();
            float o2 = mAudioGrabber.getStartFadeOutTime();
            mAudioGrabber.setFadeOutTime(inSec, time);

            if (o1 != time || o2 != inSec) {
                audioStateChange = true;
            }
        }
    }

    public float getFadeOutTime() {
        if (mAudioGrabber != null) {
            return mAudioGrabber.getFadeOutTime();
        } else {
            return 0f;
        }
    }

    @Override
    public synchronized void setDataSource(String videoPath) {
        this.videoPath = videoPath;
        hasInit = false;
        totalTime = -1;
        if (mVideoGrabber != null) {
            mVideoGrabber.stop();
            mVideoGrabber.release();
            mVideoGrabber = null;
        }
        if (mAudioGrabber != null) {
            mAudioGrabber.release();
            mAudioGrabber = null;
        }
        if (previewsGrabber != null) {
            previewsGrabber.release();
            previewsGrabber = null;
        }
        mVideoGrabber = new VideoGrabber(videoPath);
        if (isUsePreviewGrabber) {
            previewsGrabber = new VideoGrabber(videoPath);
        }

        mAudioGrabber = new AudioGrabber(videoPath);

        mVideoGrabber.start();
        //启动预览解码器，防止预览用主解码器出现拖动过频解码不过来的问题
        if (previewsGrabber != null) {
            previewsGrabber.start();
        }

        double frameRate = mVideoGrabber.getFrameRate();
        this.frameRate = (float) frameRate;
        // At 30 fps this gives about 33.3 ms between frames.
        frameWaitTime = 1000d / frameRate;

        mAudioGrabber.start();
        // Must be set before getLengthInSamples below, which returns 0 while hasInit is false and
        // would make every file look silent.
        hasInit = true;
        int width = mVideoGrabber.getImageWidth();
        int height = mVideoGrabber.getImageHeight();
        lengthInFrame = mVideoGrabber.getLengthInFrames();
        videoWidth = width;
        videoHeight = height;
        rotate = mVideoGrabber.getVideoRotate();

        if (getRotate() == 0 || getRotate() == 180) {
            // A 1920x1080 file rotated 90 degrees gives 1080 / 1920 = 0.5625.
            this.scale = (float) width / height;
        } else {
            this.scale = (float) height / width;
        }

        if (getLengthInSamples() > 0) {
            isNoneAudio = false;
            audioWaitTime = mAudioGrabber.getLengthInTime() / 1000 / mAudioGrabber.getLengthInSamples();
        } else {
            isNoneAudio = true;
        }

        //16像素对齐换算
        validWidthScale = 1f;
        validHeightScale = 1f;
        // Example: width 1080 is 8 short of 1088, so i = 8 and validWidthScale = (1080 - 9) /
        // 1080, about 0.9917; widths already divisible by 16 keep 1.
        if (videoWidth % 16 != 0) {
            int fixX = (int) ((int) (videoWidth / 16f) + 1) * 16;
            int i = fixX - videoWidth;
            validWidthScale = (videoWidth - (i + 1)) / (float) videoWidth;
        }

        if (videoHeight % 16 != 0) {
            int fixY = (int) ((int) (videoHeight / 16f) + 1) * 16;
            int i = fixY - videoHeight;
            validHeightScale = (videoHeight - (i + 1)) / (float) videoHeight;
        }

        iniMaxSpeedMultiple();
    }

    /**
     * At 25 fps with 6 ms, 40 / 6 truncates to 6; on middle- or low-memory devices 40 / 12 gives
     * 3; at 120 fps 8.3 / 12 gives 0, clamped to 1. Devices at SDK 23 or below get fixed values of
     * 10 ms and 2.
     */
    public void iniMaxSpeedMultiple() {
        if (Build.VERSION.SDK_INT > 23) {
            if (AppGlobals.isMiddleMemoryDevice || AppGlobals.isLowMemoryDevice) {
                minFrameWaitTime = 12;
            } else {
                minFrameWaitTime = 6;
            }

            int maxS = (int) (frameWaitTime / minFrameWaitTime);
            maxSpeedMultiple = maxS;
            if (maxSpeedMultiple < 1) {
                maxSpeedMultiple = 1;
            }
        } else {
            minFrameWaitTime = 10;
            maxSpeedMultiple = 2.0f;
        }
    }

    /**
     * Returns false before setDataSource or when the grabber has been released.
     */
    public synchronized boolean seekFrame(int f) {
        if (mVideoGrabber != null && hasInit) {
            // Rejects f equal to the frame count, as seekFrameByTime rejects a timestamp equal to
            // the length.
            if (f < mVideoGrabber.getLengthInFrames()) {
                mVideoGrabber.setFrameNumber(f);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean seekFrameByTime(long timestamp) {
        if (mVideoGrabber != null && hasInit) {
            if (timestamp < mVideoGrabber.getLengthInTime()) {
                mVideoGrabber.setTimestamp(timestamp);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Deprecated
    public synchronized boolean seekAudio(int f) {
        if (!isNoneAudio
                && mAudioGrabber != null
                && f < mVideoGrabber.getLengthInFrames()) {
            long timestamp = Math.round(1000f / getFrameRate() * f);
            if (Math.abs(timestamp - mAudioGrabber.getNowAudioPlayTime()) > 100 || f == 0) {
                mAudioGrabber.setTimestamp(timestamp);
                return true;
            }
        }
        return false;
    }

    /**
     * Reports whether a seek is worthwhile: only with real audio, a timestamp inside the audio
     * length, and a drift over 200 ms; asking for 5000 while playing at 4850 gives false.
     */
    public boolean testSeekAudioByTime(long timestamp) {
        if (!isNoneAudio
                && mAudioGrabber != null
                && timestamp < mAudioGrabber.getLengthInTime()) {
            return Math.abs(timestamp - mAudioGrabber.getNowAudioPlayTime()) > 200;
        }
        return false;
    }

    @Override
    public boolean seekAudioByTime(long timestamp) {
        boolean result = false;
        if (testSeekAudioByTime(timestamp)) {
            mAudioGrabber.setTimestamp(timestamp);
            result = true;
        }
        return result;
    }

    public synchronized void skipFrame() {
        if (mVideoGrabber != null && hasInit) {
            mVideoGrabber.skipFrame();
        }
    }

    /**
     * 指针回到文件头，默认第0帧会直接返回。剩下的帧需要解码
     * 播放时需要auido模块也要重置
     */
    public synchronized void flushBuffersVideo() {
        if (mVideoGrabber != null && hasInit) {
            mVideoGrabber.flushBuffersVideo();
        }
    }

    public void stop() {
        VideoGrabber grabber = mVideoGrabber;
        if (grabber != null && hasInit) {
            // Works on a local copy of the grabber, because release() may null the field
            // in the meantime.
            synchronized (grabber) {
                grabber.stop();
            }
        }
    }


    /**
     * Grabbers are released and nulled but hasInit is left as it is; the read methods still return
     * nothing because they check for null grabbers.
     */
    public synchronized void release() {
        if (mVideoGrabber != null) {
            mVideoGrabber.release();
        }
        if (mAudioGrabber != null) {
            mAudioGrabber.release();
        }
        if (previewsGrabber != null) {

            previewsGrabber.release();
        }
        mVideoGrabber = null;
        mAudioGrabber = null;

        previewsGrabber = null;
    }

    /**
     * Before setDataSource the array is left untouched.
     */
    public synchronized void readFrameToArray(byte[] array) {
        if (mVideoGrabber != null && hasInit) {
            mVideoGrabber.readFrameToArray(array);
        }
    }

    public synchronized void readFrameYUV(byte[][] yuv) {
        if (mVideoGrabber != null && hasInit) {
            mVideoGrabber.readFrameYUV(yuv);
        }
    }

    /** The first mix source, taken under the lock that guards mixAudios; read outside it. */
    private synchronized AudioSource firstMixAudio() {
        return mixAudios.size() > 0 ? mixAudios.get(0) : null;
    }

    @Override
    public byte[] readSample() {
        if (isNoneAudio) {
            AudioSource first = firstMixAudio();
            if (first != null) {
                return first.readSample();
            }
        } else {
            if (mAudioGrabber != null && hasInit) {
                return mAudioGrabber.readSample();
            }
        }

        return null;
    }

    /**
     * 一段时间内，停止读时间轴走， 防止时间变化出错
     */
    public synchronized void resetSysReadSamplesTime() {
        AudioGrabber aFilterGrabber = null;
        if (isNoneAudio) {
            if (mixAudios.size() > 0) {
                aFilterGrabber = mixAudios.get(0).getmAudioGrabber();
            }
        } else {
            if (mAudioGrabber != null) {
                aFilterGrabber = mAudioGrabber;
            }
        }
        if (aFilterGrabber != null) {
            aFilterGrabber.resetSysReadSamplesTime();
        }
    }

    @Override
    public byte[] readSampleFromFifo(int fifoSize) {
        if (isNoneAudio) {
            AudioSource first = firstMixAudio();
            if (first != null) {
                return first.readSampleFromFifo(fifoSize);
            }
        } else {
            if (mAudioGrabber != null && hasInit) {
                return mAudioGrabber.readSampleFromFifo(fifoSize);
            }
        }
        return null;
    }

    @Override
    public int getReadFifoSampleSize() {
        if (isNoneAudio) {
            if (mixAudios.size() > 0) {
                AudioSource first = mixAudios.get(0);
                if (first != null) {
                    return first.getReadFifoSampleSize();
                }
            }
            return -1;
        } else {
            if (mAudioGrabber != null && hasInit) {
                return mAudioGrabber.getReadFifoSampleSize();
            }
        }
        return -1;
    }

    @Override
    public int getReadSampleFifoFlag() {
        if (isNoneAudio) {
            if (mixAudios.size() > 0) {
                AudioSource first = mixAudios.get(0);
                if (first != null) {
                    return first.getReadSampleFifoFlag();
                }
            }
            return -2;
        } else {
            if (mAudioGrabber != null && hasInit) {
                return mAudioGrabber.getReadSampleFifoFlag();
            }
        }
        return -2;
    }

    //==========一定要依赖main系列，尽量不要新增方法，否则易出现空格式============

    public AudioGrabber getmAudioGrabber() {
        return mAudioGrabber;
    }

    public VideoGrabber getmVideoGrabber() {
        return mVideoGrabber;
    }

    public float getFrameRate() {
        return frameRate;
    }

    public int getLengthInFrames() {
        if (lengthInFrame < 0 && mVideoGrabber != null && hasInit) {
            lengthInFrame = mVideoGrabber.getLengthInFrames();
        }
        return lengthInFrame;
    }

    public long getLengthInTime() {
        if (totalTime < 0 && mVideoGrabber != null && hasInit) {
            totalTime = mVideoGrabber.getLengthInTime();
        }
        return totalTime;
    }

    public double getFrameWaitTime() {
        return frameWaitTime;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getRotate() {
        return rotate;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /**
     * Prefers the file's own grabber even for silent files; otherwise a mix source picked through
     * a_2.fromEnd answers, and 0 when there is neither.
     */
    public int getAudioFrameSize() {
        if (mAudioGrabber != null) {
            return mAudioGrabber.getAudioFrameSize();
        } else if (mixAudios.size() > 0) {
            return ((AudioSource) a_2.fromEnd(mixAudios, -1)).getmAudioGrabber().getAudioFrameSize();
        } else {
            return 0;
        }
    }

    @Override
    public int getSampleRate() {
        if (isNoneAudio) {
            if (mixAudios.size() > 0) {
                AudioGrabber mixAudio = mixAudios.get(0).getmAudioGrabber();
                return mixAudio == null ? 0 : mixAudio.getSampleRate();
            }
        } else {
            if (mAudioGrabber != null && hasInit) {
                return mAudioGrabber.getSampleRate();
            }
        }
        return 0;
    }

    public int getAudioChannels() {
        if (mAudioGrabber != null && hasInit) {
            return mAudioGrabber.getAudioChannels();
        }
        return 0;
    }

    public int getAudioReadFrameRet() {
        if (mAudioGrabber != null) {
            return mAudioGrabber.getReadFrameRET();
        } else if (mixAudios.size() > 0) {
            return ((AudioSource) a_2.fromEnd(mixAudios, -1)).getmAudioGrabber().getReadFrameRET();
        } else {
            return 0;
        }
    }

    public float getScale() {
        return scale;
    }

    /**
     * 获取原始音频数据采样率
     *
     * @return 采样率
     */
    public int getOriSampleRate() {
        if (isNoneAudio) {
            if (mixAudios.size() > 0) {
                AudioSource audioSource = mixAudios.get(0);
                return audioSource.getmAudioGrabber().getOriSampleRate();
            }
        } else {
            if (mAudioGrabber != null) {
                return mAudioGrabber.getOriSampleRate();
            }
        }
        return 0;
    }

    /**
     * 获取画面宽有效比例
     *
     * @return 画面宽有效比例
     */
    public float getValidWidthScale() {
        return validWidthScale;
    }

    /**
     * 获取画面高有效比例
     *
     * @return 画面高有效比例
     */
    public float getValidHeightScale() {
        return validHeightScale;
    }

    /**
     * 用于判断是否有音轨，结合混合位声音显示等。
     *
     * @return 是否无音轨
     */
    public boolean isNoneAudio() {
        return isNoneAudio;
    }

    /**
     * 两个音轨是否需要进行混轨
     */
    public synchronized void syncMixAudio() {
        AudioGrabber mainAudio = null;
        if (isNoneAudio) {
            if (mixAudios.size() > 0) {
                mainAudio = mixAudios.get(0).getmAudioGrabber();
            }
        } else {
            if (mAudioGrabber != null) {
                mainAudio = mAudioGrabber;
            }
        }
        if (mainAudio != null) {
            List<AudioGrabber> mixList = new ArrayList<>();
            for (AudioSource audioSource : mixAudios) {
                if (mainAudio != audioSource.getmAudioGrabber()) {
                    mixList.add(audioSource.getmAudioGrabber());
                }
            }

            boolean isSame = mainAudio.comparisonMixAudios(mixList);
            if (!isSame) {
                audioStateChange = true;
            }
        }
    }

    /**
     * Unlike seekFrame this accepts f equal to the frame count.
     */
    public synchronized boolean forceSeekFrame(int f) {
        if (mVideoGrabber != null && hasInit) {
            if (f <= mVideoGrabber.getLengthInFrames()) {
                mVideoGrabber.setFrameNumber(f);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public synchronized void configureAudioFilters() {

        AudioGrabber masterAudioGrabber = null; //由于本身可能无音轨，null置为后期跳过代码逻辑
        if (isNoneAudio) {
            if (mixAudios.size() > 0) {
                AudioSource first = mixAudios.get(0);
                // When the first mix source acts as master it must not point at a master itself.
                first.setMainMixAudioGrabber(null);
                masterAudioGrabber = first.getmAudioGrabber();
            }
        } else {
            if (mAudioGrabber != null) {
                masterAudioGrabber = mAudioGrabber;
            }
        }

        //essential to clear filters, which may be change
        if (masterAudioGrabber != null) {
            masterAudioGrabber.clearMixGrabber();
        }

        for (AudioSource audioSource : mixAudios) {
            AudioGrabber mixAudioGrabber = audioSource.getmAudioGrabber();
            // Skips the master's own grabber so it is never attached to itself as an input.
            if (mixAudioGrabber != masterAudioGrabber) {
                mixAudioGrabber.clearMixGrabber();
                audioSource.setMainMixAudioGrabber(masterAudioGrabber);
                if (masterAudioGrabber != null) {
                    masterAudioGrabber.addMixAudioSource(mixAudioGrabber);
                }
            }
        }

        for (AudioSource audioGrabber : mixAudios) {
            if (audioGrabber.checkAudioStatusChanges()) {
                audioGrabber.configureAudioFilters();
            }
        }

        if (masterAudioGrabber != null) {
            masterAudioGrabber.configureFilters();
        }
        audioStateChange = false;
    }

    /**
     * 检测不同的混合音源操作，以增删改的方式遍历
     *
     * @return 总的是否有变化
     */
    @Override
    public synchronized boolean checkAudioStatusChanges() {
        synchronized (mixAudios) {
            // No early exit: every mix source's check still runs, in case those calls update their
            // own state.
            boolean chage = false;
            if (audioStateChange) {
                chage = true;
            }
            for (AudioSource audioSource : mixAudios) {
                if (audioSource.checkAudioStatusChanges()) {
                    chage = true;
                }
            }
            return chage;
        }
    }

    /**
     * Callers can use this whether or not a separate preview decoder was created.
     */
    public mobi.alriro.ffplayerlib.core.VideoGrabber getPreviewsGrabber() {
        if (previewsGrabber != null) {
            return previewsGrabber;
        } else {
            return mVideoGrabber;
        }
    }

    public float getMaxSpeedMultiple() {
        return maxSpeedMultiple;
    }

    /**
     * 0 before setDataSource finishes, which setDataSource relies on to decide isNoneAudio.
     */
    public int getLengthInSamples() {
        if (mAudioGrabber != null && hasInit) {
            return mAudioGrabber.getLengthInSamples();
        }
        return 0;
    }

    /**
     * Same main-track routing as readSample: own grabber, or the first mix source's grabber for
     * silent files.
     */
    public AudioGrabber getAudioGrabber() {
        if (isNoneAudio) {
            if (mixAudios.size() > 0) {
                return mixAudios.get(0).getmAudioGrabber();
            }
        } else {
            if (mAudioGrabber != null) {
                return mAudioGrabber;
            }
        }
        return null;
    }

    /**
     * Falls back to the pixel width once the grabber is gone.
     */
    public int getLineSizeWidth() {
        if (mVideoGrabber != null) {
            return mVideoGrabber.getLineSizeWidth();
        }
        return videoWidth;
    }

    public synchronized void flushBuffersAudio() {
        if (mAudioGrabber != null && hasInit) {
            mAudioGrabber.flushBuffersAuido();
        }
    }

    /**
     * true : mediacodec解码失败使用库解码
     * false : media codec 普通方式解码
     *
     * @return
     */
    public boolean isMediaCodecFailure() {
        return isMediaCodecFailure;
    }

    /**
     * Always returns null; callers should use the mix list methods.
     */
    @Deprecated
    public AudioSource getMixAudio() {
        return null;
    }

    @Deprecated
    public void setMixAudio(AudioSource mixAudio) {
    }

    public boolean isHasInit() {
        return hasInit;
    }

    /**
     * 估算合理音轨混合写入时间。完全按混合源写入，会出现画面只出一帧后，主音卡很多，而后主音快速逼近画面时间轴。
     * @param playorNowTime
     */
    public synchronized void mixAudioWriteSamplesToTime(long playorNowTime) {
        synchronized (mixAudios){
            int c = 10; //限定次数后直接放弃写入保证实时性
            if (!isNoneAudio && mixAudios.size() > 0 && mAudioGrabber != null) {
                AudioSource last = mixAudios.get(mixAudios.size() - 1);
                //仅在播放缺幅度下采样才进行下一下的帧判定，来提升效率
                double nowAudioPlayTime = 0;

                // nowAudioPlayTime starts at 0, so a last source still at time 0 does no reads,
                // and a stalled play time ends the loop.
                while (nowAudioPlayTime < last.getNowAudioPlayTime() && last.getNowAudioPlayTime() <= playorNowTime) {
                    nowAudioPlayTime = last.getNowAudioPlayTime();
                    boolean ff = mAudioGrabber.mixAudioReadSample();
                    if (!ff) {
                        return;
                    }
                    c--;
                    // c starts at 10 and the return comes once it reaches -2, so at most 12
                    // samples are mixed per call.
                    if (c < -1) {
                        return;
                    }
                }
            }
        }
    }

}
