/*
 * Sets up one export of a project. The constructor creates the output (a MediaStore entry on
 * Android R and later, a file in external storage before that) and picks a size the encoder
 * supports. It enables audio only for matching media parts and builds a MuxerEncoder that points
 * back here through an OwnerCallback. start swaps in a RenderSizer and runs an EncoderTask on a
 * new thread; AudioSampleWriter writes audio while recording is true. finish ends video input once
 * both finished flags are set, after which MuxerEncoder.tryFinish restores the saved sizer and
 * posts completion. reportProgress maps the encoded position to a value from 0 to 1000.
 */
package export;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.RenderSizer;
import biz.renvania.ffplayerlibx.RenderSizerHolder;
import biz.renvania.ffplayerlibx.SyncType;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.view.PlayRenderer;
import biz.renvania.pipcamera.photoeditor.gridcollage.activity.MyProjectX;
import app.render.TaggedDelegate;
import search.PlayPartSearcher;
import track.AudioTrackPart;
import track.SpeedMedia;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import mobi.alriro.ffplayerlib.core.VideoCodingListener;
import mobi.alriro.ffplayerlib.core.VideoOutputSize;

/**
 * Video recorder/export
 */
public final class VideoRecorder {
    public final ProjectX project;
    public final Handler handler;
    /**
     * Milliseconds per frame: 30 fps gives 1000 / 30, about 33.33.
     */
    public final double frameDurationMs;
    public final int bitRate;
    public final RecordConfig config;

    /**
     * AudioSampleWriter writes audio only while this is true; start sets it and finish clears it.
     */
    public boolean recording;
    /**
     * When set, tryFinish deletes the output instead of posting completion tasks.
     */
    public boolean discarded;

    public int width, height;
    public VideoOutputSize outputSize;
    public Uri outputUri;
    // full path of the exported file
    public String outputPath;
    public VideoCodingListener codingListener;
    public MuxerEncoder encoder;
    public boolean videoFinished, audioFinished;
    public final float frameRate;
    /**
     * Advanced by AudioSampleWriter after each write and used as the next audio timestamp.
     */
    public long audioPositionUs = 0, startTimeMs;
    /**
     * The sizer held before start, restored by MuxerEncoder.tryFinish.
     */
    public RenderSizer savedAudioWriter;
    /**
     * Stays -1, meaning the encoder has no audio track, unless a matching media part sets it to
     * 44100.
     */
    public int sampleRate = -1;
    /**
     * reportProgress reads both; until audio is finished it uses the smaller of the two.
     */
    public long videoPositionUs = -1;
    public long audioDurationUs = -1;
    public int encodeHeight = -1;
    public RecorderSession session;
    public AudioExporter audioExporter;
    public PlayRenderer renderer;

    public VideoRecorder(MyProjectX project, RecordConfig config, Handler handler) {
        this.project = project;
        this.config = config;
        this.handler = handler;

        outputSize = config.outputSize;
        frameRate = config.frameRate;
        bitRate = config.bitRate;
        // The name has one-second resolution, so two exports started in the same second get the
        // same name.
        String fileName = "video_" + new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US).format(new Date(System.currentTimeMillis())) + ".mp4";
        //  Get the path to the local storage to store the video
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ContentResolver resolver = com.bumptech.glide.AppGlobals.context.getContentResolver();
            Uri uriExternal = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/" + com.bumptech.glide.AppGlobals.mediaFolderName);
            contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.Video.Media.DURATION, project.getRootMaterial().getDuration());
            contentValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            contentValues.put(MediaStore.Video.Media.IS_PENDING, 0);
            contentValues.put(MediaStore.Video.Media.WIDTH, width);
            contentValues.put(MediaStore.Video.Media.HEIGHT, height);
            outputUri = resolver.insert(uriExternal, contentValues);

            outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/" + com.bumptech.glide.AppGlobals.mediaFolderName + "/" + fileName;
        } else {
            String rootFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + com.bumptech.glide.AppGlobals.mediaFolderName;
            String path = "" + rootFile;
            String filePathName = rootFile + "/" + fileName;
            File timesFolder = new File(path);

            if (!timesFolder.exists()) {
                timesFolder.mkdirs();
            }
            File file = new File(filePathName);
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            outputPath = filePathName;
            outputUri = Uri.fromFile(file);
        }
        // Sizes are first aligned to 16 pixels below Android O, and to 2 pixels from O on.
        chooseSize(Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? 16 : 2);
        // Fall back to a 16-pixel alignment when the encoder does not support the size
        // 编码器不支持该尺寸时改用16像素对齐
        TaggedDelegate delegate = new TaggedDelegate(18);
        if (!delegate.isVideoSizeSupported(width, height)) {
            chooseSize(16);
        }
        // Step down the output size until the encoder supports it
        // 逐级降低输出尺寸，直到编码器支持
        while (!delegate.isVideoSizeSupported(width, height) && outputSize.ordinal() > 0) {
            outputSize = VideoOutputSize.values()[outputSize.ordinal() - 1];
            chooseSize(16);
        }
        // The probe's codec, if any, is released and cleared here; it is not used for encoding.
        MediaCodec codec = (MediaCodec) delegate.codec;
        if (codec != null) {
            try {
                codec.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        delegate.codec = null;

        PlayPartSearcher finder = new PlayPartSearcher();
        // Collects the project's media parts; audio is enabled at 44100 Hz if any part has
        // SpeedMedia content and is not an AudioTrackPart.
        finder.setPlayTime(new PlayTime().setTimestamp(-1L).setSyncType(SyncType.AUDIO));
        project.getRootMaterial().acceptAction(finder);
        for (MediaObject ms : (CopyOnWriteArrayList<MediaObject>) finder.mediaPartList) {
            if (ms.getContent() instanceof SpeedMedia && !(ms instanceof AudioTrackPart)) {
                sampleRate = 44100;
                break;
            }
        }

        encoder = new MuxerEncoder(this.width, this.height,
                Math.round(frameRate), sampleRate, bitRate);
        Log.i("MyData", " outsize width " + width + " height " + height + " bit " + bitRate + " frameRate " + frameRate);
        // Moves the shorter side 80% of the way to the longer one. Example: 1080x1920 gives 1080 +
        // 0.8 × 840 = 1752.
        if (height == width) {
            encodeHeight = height;
        } else if (height > width) {
            encodeHeight = (int) (width + 0.8f * (float) Math.abs(width - height));
        } else {
            encodeHeight = (int) (height + 0.8f * (float) Math.abs(width - height));
        }

        // An odd result is raised by one to keep it even.
        if (encodeHeight % 2 == 1) encodeHeight++;

        // tryFinish casts owner.owner back to VideoRecorder, so this must be set before encoding can
        // end.
        encoder.owner = new androidx.constraintlayout.core.state.OwnerCallback(this, 3);
        frameDurationMs = 1000.0 / frameRate;
    }

    /**
     * For a landscape aspect, outputSize.width becomes the height; otherwise it becomes the width.
     * The other side follows from the aspect, and both are rounded to the nearest multiple of
     * rectWidth. Example: 16:9 with 720 gives 720 high and 1280 wide; a width of 1000 at 16 rounds
     * 62.5 up to 63, giving 1008.
     */
    public void chooseSize(float rectWidth) {
        float aspect = this.project.getAspectRatio();
        if (aspect > 1.0f) {
            height = outputSize.width;
            width = (int) (height * aspect);
        } else {
            width = outputSize.width;
            height = (int) (width / aspect);
        }

        if (width % rectWidth > 0) {
            width = (int) (Math.round(width / rectWidth) * rectWidth);
        }
        if (height % rectWidth > 0) {
            height = (int) (Math.round(height / rectWidth) * rectWidth);
        }
    }

    /**
     * Once audio and video are both finished, ends the video input of the encoder.
     * 音频和视频都结束后，结束编码器的视频输入
     */
    public synchronized void finish() {
        // Does nothing until both flags are set; it is synchronized, so the check and the steps
        // after it run together.
        if (!audioFinished || !videoFinished) {
            return;
        }
        recording = false;
        MuxerEncoder enc = encoder;
        if (enc == null) return;

        if (!enc.finished) {
            try {
                // The video end-of-stream output then reaches EncoderThread, which marks video
                // ended.
                enc.videoEncoder.signalEndOfInputStream();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // After a stop request the drain loops have quit, so both ends are marked here and
            // tryFinish runs at once.
            if (enc.stopRequested) {
                enc.audioEnded = true;
                enc.videoEnded = true;
                enc.tryFinish();
            }
        }
        if (encoder != null) {
            // Clearing this makes any later finish call return at the null check.
            encoder = null;
        }
    }


    /**
     * @param listener receives the coding progress 接收编码进度
     * @param sizer    render sizer used while exporting; a default one when null 导出时使用的渲染尺寸，为空时使用默认值
     */
    public void start(VideoCodingListener listener, RenderSizer sizer) {
        if (sizer == null) {
            // A null sizer is replaced with a RenderSizeProvider for this recorder.
            start(listener, new RenderSizeProvider(this));
            return;
        }
        this.codingListener = listener;
        recording = true;

        long contentDuration = this.project.getRootMaterial().getDuration();

        // Saved here so that tryFinish can put it back once encoding ends.
        savedAudioWriter = RenderSizerHolder.getInstance().sizer;
        RenderSizerHolder.getInstance().sizer = sizer;
        new Thread(new EncoderTask(this, listener, contentDuration, 0)).start();
    }

    public void reportProgress(long contentDuration) {
        // Until audio is finished, progress is the smaller of the video position and the audio
        // duration. It is capped at contentDuration and scaled to 0–1000. Example: 5000000 against
        // audio 4000000 with duration 10000000 gives 400. A zero duration gives NaN, which
        // Math.round turns into 0.
        double progress = audioFinished ? videoPositionUs : Math.min(videoPositionUs, audioDurationUs);
        if (progress > contentDuration) {
            progress = contentDuration;
        }
        codingListener.codingProgress((int) Math.round(progress / contentDuration * 1000.0));
    }
}
