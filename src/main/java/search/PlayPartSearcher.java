/*
 * Visits the material tree at one play time and collects the media parts to play, with no
 * duplicates. In frame sync it takes each cover or texture material's part whose content is a
 * MediaClip. In audio sync it takes the SpeedMedia and AudioTrackPart children of those parts,
 * plus each audio material's part. setPlayTime starts a search with a fresh list, and the visitor
 * callbacks then fill it. isAudio reads the sync type of the current visit time, so the same
 * visitor picks frame or audio parts.
 */
package search;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.SyncType;
import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.BaseCoverMaterial;
import biz.renvania.ffplayerlibx.materials.CoverMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;

import track.AudioTrackPart;
import track.MediaClip;
import track.SpeedMedia;

/**
 * 播放片段搜索：找出在播放时间上要播放的媒体片段。画面同步找画面片段，音频同步找音频片段
 */
public class PlayPartSearcher extends MaterialVisitorAdapter {

    private PlayTime playTime = new PlayTime().setTimestamp(-1L);

    // 每次搜索换成新的列表
    public CopyOnWriteArrayList<MediaObject> mediaPartList = new CopyOnWriteArrayList<>();

    public PlayPartSearcher() {
    }

    public void setPlayTime(PlayTime playTime) {
        setVisitTime(playTime);
        // A new list rather than clear(), so a caller still holding the previous result keeps it
        // unchanged.
        this.mediaPartList = new CopyOnWriteArrayList<>();
    }

    /** Cells shift the visit time for their children and set it back: the parts found so far stay. */
    @Override
    public void setVisitTime(PlayTime playTime) {
        this.playTime = playTime;
    }

    @Override
    public PlayTime getVisitTime() {
        return playTime;
    }

    /**
     * A null visit time counts as frame sync.
     */
    private boolean isAudio() {
        return playTime != null && playTime.getSyncType() == SyncType.AUDIO;
    }

    @Override
    public void onTextureMaterial(BaseCoverMaterial textureMaterial) {
        collect(textureMaterial);
    }

    @Override
    public void onCoverMaterial(CoverMaterial coverMaterial) {
        collect(coverMaterial);
    }

    @Override
    public void onAudioMaterial(AudioMaterial audioMaterial) {
        // Audio materials contribute only in audio sync; in frame sync they are skipped.
        if (isAudio()) {
            add(audioMaterial.getMediaPart());
        }
    }

    /**
     * 画面：素材的画面片段（可能有装饰包着）；音频：片段中的音频子片段
     */
    private void collect(Material material) {
        MediaObject mediaPart = material.getMediaPart();
        if (mediaPart == null) {
            return;
        }
        if (!isAudio()) {
            if (mediaPart.getContent() instanceof MediaClip) {
                add(mediaPart);
            }
            return;
        }
        // In audio sync the part itself is not added, only its merged children of the two
        // audio-carrying types; any other child is skipped.
        List mergeChild = mediaPart.getMergeChild();
        for (Object child : mergeChild) {
            MediaObject media = (MediaObject) child;
            if (media instanceof SpeedMedia || media instanceof AudioTrackPart) {
                add(media);
            }
        }
    }

    private void add(MediaObject media) {
        // contains keeps each part once even when several materials share it; null parts are
        // ignored.
        if (media != null && !mediaPartList.contains(media)) {
            mediaPartList.add(media);
        }
    }
}
