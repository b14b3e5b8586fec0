/*
 * Declares three separate yes-or-no checks on an audio material: extra music, effect music and
 * voiceover.
 */
package mobi.alriro.sysevent.interf;

import biz.renvania.ffplayerlibx.materials.AudioMaterial;

public interface IAudioMaterialJudger {

    public boolean isExtraMusic(AudioMaterial material);

    public boolean isEffectMusic(AudioMaterial material);

    public boolean isVoiceover(AudioMaterial material);

}
