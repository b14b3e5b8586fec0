/*
 * A picture media part group whose source depends on the media type and which can hold child parts
 * that are cloned and split along with it. On each frame-sync update it maps timeline time into
 * source time and asks its source for the frame, stepping while playing and looking the frame up
 * directly otherwise. Cloning and splitting keep the timeline and source ranges aligned. The
 * several clone and split entry points all lead into cloneClip and splitClipByTime.
 */
package track;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.SyncType;
import biz.renvania.ffplayerlibx.medias.base.GlMediaSource;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.medias.base.MediaPartGroup;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.MediaSource;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;
import biz.renvania.ffplayerlibx.mementos.medias.TextureMediaPartMeo;

import app.altevo.BitmapMediaSource;
import app.altevo.GifMedia;
import app.altevo.VideoMediaSource;
import mobi.alriro.ffplayerlib.core.PartInterface;

/**
 * 画面媒体片段：按媒体类型创建视频、图片或动图源；可以带子片段（例如视频的音轨）
 */
public class MediaClip extends MediaPartGroup {

    // 源时间轴上的时间
    private final PlayTime sourceTime = new PlayTime();

    public MediaClip(MediaPath mediaPath) {
        super(mediaPath);
        // The source is made here, and its length then sets both the timeline span 0..duration and
        // the same source range.
        source = createMediaSource(mediaPath);
        // No source, as for a null path, gives a zero-length clip.
        long duration = source == null ? 0 : source.getSourceTime();
        setStartTime(0);
        setEndTime(duration);
        setSourceTimeRange(0, duration);
    }

    /**
     * 视频为 VideoMediaSource，动图（GIF、WEBP）为 GifMedia，其他为 BitmapMediaSource
     */
    @Override
    public MediaSource createMediaSource(MediaPath mediaPath) {
        if (mediaPath == null) {
            return null;
        }
        GlMediaSource mediaSource;
        switch (mediaPath.getMediaType()) {
            case VIDEO:
                mediaSource = new VideoMediaSource();
                break;
            case GIF:
            case WEBP:
                // GIF and WEBP share the animated source; any other non-video type falls to the
                // bitmap source.
                mediaSource = new GifMedia(com.bumptech.glide.AppGlobals.context);
                break;
            default:
                mediaSource = new BitmapMediaSource(com.bumptech.glide.AppGlobals.context);
                break;
        }
        mediaSource.init(mediaPath);
        return mediaSource;
    }

    @Override
    public GlMediaSource getSource() {
        MediaSource mediaSource = super.getSource();
        // A non-GL source reads as null, so getWidth and getHeight return 0 for it.
        return mediaSource instanceof GlMediaSource ? (GlMediaSource) mediaSource : null;
    }

    /**
     * @return 画面宽度
     */
    public int getWidth() {
        GlMediaSource mediaSource = getSource();
        return mediaSource == null ? 0 : mediaSource.getTextureWidth();
    }

    public int getHeight() {
        GlMediaSource mediaSource = getSource();
        return mediaSource == null ? 0 : mediaSource.getTextureHeight();
    }

    /**
     * 画面更新时，把片段时间换算成源时间交给媒体源取帧
     */
    @Override
    public void onUpdatePlayTime(PlayTime playTime) {
        MediaSource mediaSource = source;
        // Only frame sync drives this source; other sync types are ignored.
        if (mediaSource == null || playTime.getSyncType() != SyncType.FRAME) {
            return;
        }
        // Example: for a clip starting at timeline 4000 with a source start of 1000, timeline time
        // 4500 asks the source for 1500.
        sourceTime.setTimestamp(playTime.getTimestamp() - getStartTime() + getStartSourceTime())
                .setSyncType(playTime.getSyncType())
                .setPlaying(playTime.isPlaying())
                .setPreview(playTime.isPreview())
                .setExport(playTime.isExport());
        // Playing steps the source on; otherwise (a seek, a still frame) the time is looked up
        // directly, which also restarts a source that reached its end.
        if (playTime.isPlaying()) {
            mediaSource.getFrame(sourceTime);
        } else {
            mediaSource.getFrameAtTime(sourceTime);
        }
    }

    public MediaClip cloneClip() {
        // The copy is built from the path, so its constructor makes a new source for it, and it
        // then takes this clip's ranges.
        MediaClip clip = new MediaClip(getMediaPath());
        clip.setStartTime(getStartTime());
        clip.setEndTime(getEndTime());
        clip.setSourceTimeRange(getStartSourceTime(), getEndSourceTime());
        for (int i = 0; i < getChildSize(); i++) {
            MediaObject child = getMedia(i);
            if (child != null) {
                // Children are cloned too, and null children are skipped.
                clip.addMedia(child.cloneMedia());
            }
        }
        return clip;
    }

    /**
     * 分割成两段，本片段保留前半段，返回后半段；子片段同样分割
     */
    public MediaClip splitClipByTime(long time) {
        // A time on or outside either end gives null and leaves the clip unchanged.
        if (time <= getStartTime() || time >= getEndTime()) {
            return null;
        }
        MediaClip second = new MediaClip(getMediaPath());
        // Example: start 0, end 10000, source 2000..12000, split at 4000 gives split source time
        // 6000; the new clip covers 4000..10000 with source 6000..12000, and this clip ends at
        // 4000 with source 2000..6000.
        long splitSourceTime = getStartSourceTime() + (time - getStartTime());
        second.setStartTime(time);
        second.setEndTime(getEndTime());
        second.setSourceTimeRange(splitSourceTime, getEndSourceTime());
        for (int i = 0; i < getChildSize(); i++) {
            MediaObject child = getMedia(i);
            if (child != null) {
                // Each child splits at the same timeline time; a child that returns null adds
                // nothing to the second half and stays whole in this clip.
                MediaObject childSecond = child.splitMediaByTime(time);
                if (childSecond != null) {
                    second.addMedia(childSecond);
                }
            }
        }
        // The first half keeps this object and its source; only its end and source end move to the
        // split point.
        setEndTime(time);
        setSourceTimeRange(getStartSourceTime(), splitSourceTime);
        return second;
    }

    public MediaObject cloneObject() {
        return cloneClip();
    }

    public MediaObject splitObjectByTime(long time) {
        return splitClipByTime(time);
    }

    @Override
    public MediaObject cloneMedia() {
        return cloneObject();
    }

    @Override
    public MediaObject splitMediaByTime(long time) {
        return splitObjectByTime(time);
    }

    @Override
    public PartInterface clone() {
        return cloneClip();
    }

    @Override
    public PartInterface splitByTime(long time) {
        return splitClipByTime(time);
    }

    @Override
    public MediaPartXMeo onCreateMemento() {
        return new TextureMediaPartMeo();
    }

    @Override
    public void onRestoreFromMemento(MediaPartXMeo meo) {
    }
}
