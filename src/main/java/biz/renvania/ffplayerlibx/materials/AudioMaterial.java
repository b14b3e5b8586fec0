/*
 * Leaf material for audio: it adds no state of its own and relies on Material for timing, cloning
 * and snapshot fields, supplying only its visitor callback, a fresh instance for cloning, an
 * AudioMaterialMeo for snapshots and release of its media part.
 */
package biz.renvania.ffplayerlibx.materials;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.mementos.materials.AudioMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;


/**
 * 音频素材（音乐、音效、录音），媒体片段为 SpeedMedia
 */
public class AudioMaterial extends Material {

    public AudioMaterial() {
    }

    @Override
    public void onIniMaterial() {
    }

    @Override
    public void onUpdatePlayTime(PlayTime playTime) {
        // the media part is updated by Material.updatePlayTime
    }

    @Override
    public void onAcceptAction(MaterialVisitor visitor) {
        // Double dispatch; Material.acceptAction has already checked the visit time before this
        // runs.
        visitor.onAudioMaterial(this);
    }

    @Override
    public Material instanceCloneMaterial() {
        return new AudioMaterial();
    }

    @Override
    public MaterialPartMeo instanceCreateMemento() {
        return new AudioMaterialMeo();
    }

    @Override
    public void onRelease() {
        MediaObject mediaPart = getMediaPart();
        if (mediaPart != null) {
            mediaPart.release();
        }
    }
}
