/*
 * Sorts each visited audio material into at most one music category and records it. The checks run
 * in a fixed order: effect music, voice-over, extracted music, local, then online, and the first
 * match records its event and returns. The first three need an audio judger, set through the
 * setter rather than the constructor, and while it is unset they all return false. The last two
 * read the media path and separate local from online by whether it contains the text "online".
 */
package mobi.alriro.sysevent.visitors.material;

import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;

import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.interf.IAudioMaterialJudger;

/**
 * 音乐收集器
 *
 * 依次判断并收集：特效音乐/录音/提取音乐/本地音乐/线上音乐
 */
public class MusicVisitor extends MaterialVisitorAdapter {

    /**
     * Not final, and null until setAudioMaterialJudger is called; set it before visiting so the
     * first three categories can match.
     */
    private IAudioMaterialJudger audioMaterialJudger;
    private final EventRecorder eventRecorder;

    public MusicVisitor(EventRecorder eventRecorder) {
        this.eventRecorder = eventRecorder;
    }

    /**
     * Returns null when the material has no media part, and then both path-based checks return
     * false.
     */
    private MediaPath getMediaPath(AudioMaterial audioMaterial) {
        MediaObject mediaObject = audioMaterial.getMediaPart();
        if (mediaObject == null) {
            return null;
        }
        return mediaObject.getMediaPath();
    }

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

    private boolean isLocalMusic(AudioMaterial audioMaterial) {
        MediaPath mediaPath = getMediaPath(audioMaterial);
        if (mediaPath == null) {
            return false;
        }
        return !mediaPath.getPath().contains("online");
    }

    private boolean isOnlineMusic(AudioMaterial audioMaterial) {
        MediaPath mediaPath = getMediaPath(audioMaterial);
        if (mediaPath == null) {
            return false;
        }
        return mediaPath.getPath().contains("online");
    }

    private boolean isVoiceover(AudioMaterial audioMaterial) {
        if (audioMaterialJudger != null) {
            return audioMaterialJudger.isVoiceover(audioMaterial);
        }
        return false;
    }

    @Override
    public void onAudioMaterial(AudioMaterial audioMaterial) {
        // Order matters: a clip that counts as both effect music and a voice-over is recorded only
        // as effect music.
        if (isEffectMusic(audioMaterial)) {
            eventRecorder.recordEvent("音乐#特效音乐");
            return;
        }
        if (isVoiceover(audioMaterial)) {
            eventRecorder.recordEvent("音乐#录音");
            return;
        }
        if (isExtraMusic(audioMaterial)) {
            eventRecorder.recordEvent("音乐#提取音乐");
            return;
        }
        if (isLocalMusic(audioMaterial)) {
            eventRecorder.recordEvent("音乐#本地音乐");
            return;
        }
        // Reached only after the local check failed; with a media path present, that means the
        // path contains "online", so a material without a media part records no music event.
        if (isOnlineMusic(audioMaterial)) {
            eventRecorder.recordEvent("音乐#线上音乐");
        }
    }

    /**
     * May be called at any time; whichever judger is set when onAudioMaterial runs decides the
     * first three checks.
     */
    public void setAudioMaterialJudger(IAudioMaterialJudger audioMaterialJudger) {
        this.audioMaterialJudger = audioMaterialJudger;
    }
}
