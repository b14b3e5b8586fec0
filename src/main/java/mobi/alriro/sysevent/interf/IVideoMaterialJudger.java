package mobi.alriro.sysevent.interf;

import biz.renvania.ffplayerlibx.materials.BaseCoverMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;

/**
 * Tells callers whether a material holds video, and how a cover material is played.
 */
public interface IVideoMaterialJudger {

    public boolean isVideoMaterial(Material material);

    public boolean hasAnim(BaseCoverMaterial material);

    public boolean isReverse(BaseCoverMaterial material);

    public boolean hasWaterMark();

}
