/*
 * Records which audio features a project uses by setting flags on the shared EventRecorder as the
 * material visitor reaches each audio material. The constructor clears the seven audio flags
 * first, so a fresh visitor reports only what its own traversal finds. Each onAudioMaterial call
 * always adds USED_MUSIC, adds the fade flag when the media has a fade, and then sets at most one
 * source flag from a first-match chain. The optional judger decides the effect, voiceover and
 * extract cases; without it only the path-based local and online checks can match.
 */
package mobi.alriro.sysevent.visitors.feature;

import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.FeatureEventFlags;
import mobi.alriro.sysevent.interf.IAudioMaterialJudger;

import track.SpeedMedia;

/**
 * 音频使用的记录器
 */
public class AudioUsageVisitor extends MaterialVisitorAdapter {
    private final EventRecorder eventRecorder;

    private IAudioMaterialJudger audioMaterialJudger;

    public AudioUsageVisitor(EventRecorder eventRecorder) {
        this.eventRecorder = eventRecorder;

        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_MUSIC_FADE);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_MUSIC);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_EFFECT_MUSIC);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_VOICEOVER);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_EXTRACT);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_LOCAL_MUSIC);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_ONLINE_MUSIC);
    }


    /**
     * Returns null when the material has no media part, and the local and online checks below then
     * both report false.
     */
    private MediaPath getMediaPath(AudioMaterial audioMaterial) {
        MediaObject mediaPart = audioMaterial.getMediaPart();
        if (mediaPart == null) {
            return null;
        }
        return mediaPart.getMediaPath();
    }

    /**
     * 判断是否是特效音乐
     *
     * @param audioMaterial 音乐素材
     * @return true 是特效音乐
     */
    private boolean isEffectMusic(AudioMaterial audioMaterial) {
        if (audioMaterialJudger != null) {
            return audioMaterialJudger.isEffectMusic(audioMaterial);
        }
        return false;
    }

    private boolean isExtraMusic(AudioMaterial audioMaterial) {
        if (audioMaterialJudger != null) {
            return audioMaterialJudger.isExtraMusic(audioMaterial);
        }
        return false;
    }

    /**
     * 判断是否是声音渐变的音乐
     *
     * @param audioMaterial 音乐素材
     * @return true 是声音渐变的音乐
     */
    private boolean isFade(AudioMaterial audioMaterial) {
        // 判断是否有声音渐变
        boolean hasFade = false;
        MediaObject mediaPart = audioMaterial.getMediaPart();
        if (mediaPart != null) {
            Object media = mediaPart.getContent();
            if (media instanceof SpeedMedia) {
                long outTime = ((SpeedMedia) media).fadeOutTime;
                long inTime = ((SpeedMedia) media).fadeInTime;
                // A fade is detected only when the content is a SpeedMedia, and any nonzero fade
                // time counts, so fadeInTime 0 with fadeOutTime 500 gives true.
                if (outTime != 0L || inTime != 0L) {
                    hasFade = true;
                }
            }
        }

        return hasFade;
    }

    /**
     * 判断是否是本地音乐
     *
     * @param audioMaterial 音乐素材
     * @return true 是本地音乐
     */
    private boolean isLocalMusic(AudioMaterial audioMaterial) {
        MediaPath mediaPath = getMediaPath(audioMaterial);
        if (mediaPath == null) {
            return false;
        }
        String path = mediaPath.getPath();
        // Any path without the substring "online" counts as local, so for a non-null path the
        // local and online checks always give opposite answers.
        return !path.contains("online");
    }

    /**
     * 判断是否是在线音乐
     *
     * @param audioMaterial 音乐素材
     * @return true 是在线音乐
     */
    private boolean isOnlineMusic(AudioMaterial audioMaterial) {
        MediaPath mediaPath = getMediaPath(audioMaterial);
        if (mediaPath == null) {
            return false;
        }
        String path = mediaPath.getPath();
        return path.contains("online");
    }

    /**
     * 判断是否是配音
     *
     * @param audioMaterial 音乐素材
     * @return true 是配音
     */
    private boolean isVoiceover(AudioMaterial audioMaterial) {
        if (audioMaterialJudger != null) {
            return audioMaterialJudger.isVoiceover(audioMaterial);
        }
        return false;
    }

    @Override
    public void onAudioMaterial(AudioMaterial audioMaterial) {
        if (isFade(audioMaterial)) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MUSIC_FADE);
        }

        eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MUSIC);

        // The chain stops at the first match, so a material the judger calls both effect and
        // voiceover is recorded only as effect; the online branch is reached only for a path
        // containing "online", because every other non-null path has already matched as local.
        if (isEffectMusic(audioMaterial)) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_EFFECT_MUSIC);
        } else if (isVoiceover(audioMaterial)) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_VOICEOVER);
        } else if (isExtraMusic(audioMaterial)) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_EXTRACT);
        } else if (isLocalMusic(audioMaterial)) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_LOCAL_MUSIC);
        } else if (isOnlineMusic(audioMaterial)) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_ONLINE_MUSIC);
        }
    }

    /**
     * Can be called after construction; until a judger is set, or when null is passed, the effect,
     * voiceover and extract checks all return false.
     */
    public void setAudioMaterialJudger(IAudioMaterialJudger audioMaterialJudger) {
        this.audioMaterialJudger = audioMaterialJudger;
    }
}
