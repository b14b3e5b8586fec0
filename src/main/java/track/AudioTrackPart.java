/*
 * A media part that plays a video's own audio track. It makes an AudioMediaSource for its path
 * and, on each audio-sync update, converts the timeline time into source time and asks the source
 * for the frame there. Its memento is a TrackAudioMediaPartMeo.
 */
package track;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.SyncType;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.MediaSource;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;
import biz.renvania.ffplayerlibx.mementos.medias.TrackAudioMediaPartMeo;

import app.altevo.AudioMediaSource;

/**
 * 音轨片段：视频自带的声音，导出时不算作额外的音频
 */
public class AudioTrackPart extends MediaObject {

    // 源时间轴上的时间
    private final PlayTime sourceTime = new PlayTime();

    public AudioTrackPart() {
    }

    public AudioTrackPart(MediaPath mediaPath) {
        super(mediaPath);
        MediaSource mediaSource = getSource();
        // Without a source the part spans zero length.
        long duration = mediaSource == null ? 0 : mediaSource.getSourceTime();
        setStartTime(0);
        setEndTime(duration);
        setSourceTimeRange(0, duration);
    }

    @Override
    public void onIniPart(MediaPath mediaPath) {
    }

    @Override
    public MediaSource createMediaSource(MediaPath mediaPath) {
        AudioMediaSource audioSource = new AudioMediaSource();
        audioSource.init(mediaPath);
        return audioSource;
    }

    @Override
    public void onUpdatePlayTime(PlayTime playTime) {
        MediaSource mediaSource = getSource();
        // Frame-sync updates are ignored; only audio sync drives this source.
        if (mediaSource == null || playTime.getSyncType() != SyncType.AUDIO) {
            return;
        }
        // Example: for a part starting at 5000 with a source start of 2000, timeline time 6000
        // maps to source time 3000.
        sourceTime.setTimestamp(playTime.getTimestamp() - getStartTime() + getStartSourceTime())
                .setSyncType(SyncType.AUDIO)
                .setPlaying(playTime.isPlaying())
                .setExport(playTime.isExport());
        mediaSource.getFrame(sourceTime);
    }

    @Override
    public MediaPartXMeo onCreateMemento() {
        return new TrackAudioMediaPartMeo();
    }

    @Override
    public void onRestoreFromMemento(MediaPartXMeo meo) {
    }
}
