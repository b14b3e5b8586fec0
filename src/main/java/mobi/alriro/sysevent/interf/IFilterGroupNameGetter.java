package mobi.alriro.sysevent.interf;

import biz.renvania.ffplayerlibx.materials.FilterMaterial;

/**
 * Gives the group name of a colour filter.
 */
public interface IFilterGroupNameGetter {

    public String getFilterGroupName(FilterMaterial material);

}
