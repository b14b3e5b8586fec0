package mobi.alriro.ffplayerlib.resource;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * An online colour filter: its table (a LUT picture) is fetched once and kept in the online
 * material folder, named after the group and the filter, e.g. "filter_retro_01.png".
 */
public class FilterRes extends OnlineRes {
    private int color;
    private GPUFilterType gpuFilterType;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public GPUFilterType getGpuFilterType() {
        return gpuFilterType;
    }

    public void setGpuFilterType(GPUFilterType gpuFilterType) {
        this.gpuFilterType = gpuFilterType;
    }

    /** Directly in the root, the folder that buildOnline() creates. */
    @Override
    public String createLocalFilePath(String localRootPath) {
        return localRootPath + "filter_" + getGroupName().toLowerCase() + "_" + getName() + ".png";
    }

    /** The table sits beside the group's icons: root + "filter/<group>/<name>.png". */
    @Override
    public String createOnlineUrl(String onlineRootPath) {
        return onlineRootPath + "filter/" + getGroupName().toLowerCase() + "/" + getName() + ".png";
    }
}
