package mobi.alriro.sysevent.interf;

import biz.renvania.ffplayerlibx.materials.VideoTransMaterial;

/**
 * Gives the name and the group name of a transition.
 */
public interface ITransNameGetter {

    public String getTransName(VideoTransMaterial material);

    public String getTransGroupName(VideoTransMaterial material);

}
