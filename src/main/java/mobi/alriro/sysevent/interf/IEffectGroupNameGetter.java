package mobi.alriro.sysevent.interf;

import app.material.BlendPart;

import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.FrameMaterial;

/**
 * Gives the group name of a blend, frame or filter effect.
 */
public interface IEffectGroupNameGetter {

    public String getBlendEffectGroupName(BlendPart blendPart);

    public String getFrameEffectGroupName(FrameMaterial material);

    public String getFilterEffectGroupName(FilterMaterial material);

}
