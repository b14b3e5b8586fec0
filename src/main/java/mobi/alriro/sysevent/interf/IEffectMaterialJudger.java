package mobi.alriro.sysevent.interf;

import biz.renvania.ffplayerlibx.materials.FilterMaterial;

/**
 * Tells callers whether a filter material is an effect rather than a colour filter.
 */
public interface IEffectMaterialJudger {

    public boolean isEffectMaterial(FilterMaterial material);

}
