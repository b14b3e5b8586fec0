/*
 * Adds no fields of its own. Timing, transform and the audio segment come from the base snapshot
 * and its media snapshot.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;

/**
 * 音频素材快照，音频片段保存在媒体快照中
 */
public class AudioMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    public AudioMaterialMeo() {
    }

    @Override
    public Material instanceMaterialObject() {
        return new AudioMaterial();
    }
}
