package mobi.alriro.sysevent.interf;

import app.material.RotateHolder;

import biz.renvania.ffplayerlibx.materials.BaseCoverMaterial;

import mobi.alriro.sysevent.MixerType;

/**
 * Gives the source type of a picture-in-picture material, or null when it has none.
 */
public interface IMixerTypeGetter {

    public MixerType getMixerType(RotateHolder rotateHolder);

    public MixerType getMixerType(BaseCoverMaterial material);

}
