/*
 * Swirl part that, after the parent constructor builds the filter, looks for the swirl filter as
 * the first member of a filter group and keeps it for setPlayTime. The variant chosen at
 * construction decides which swirl type is expected. clone rebuilds the part from its type, times
 * and variant and copies the keyframe map.
 */
package app.filter;

import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.effect.GPUImageSwirlBulgeFilter;
import mobi.alriro.lib.filter.gpu.effect.GPUImageSwirlFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;

public final class SwirlCenterPart extends CenterKeyframePart {
    /**
     * Stays null when the built filter is not a group or its first member is not the expected
     * type; setPlayTime then leaves the centre alone.
     */
    public GPUImageFilter swirlFilter;
    public final int variant;

    public SwirlCenterPart(GPUFilterType type, long startTime, long endTime, int variant) {
        super(type, startTime, endTime);
        this.variant = variant;
        // Variant 0 drives a swirl-bulge filter, any other variant a plain swirl filter.
        switch (variant) {
            case 0:
                if (filter instanceof GPUImageFilterGroup) {
                    GPUImageFilter firstFilter = (GPUImageFilter) ((GPUImageFilterGroup) filter).getFilters().get(0);
                    if (firstFilter instanceof GPUImageSwirlBulgeFilter) {
                        swirlFilter = (GPUImageSwirlBulgeFilter) firstFilter;
                    }
                }
                break;
            default:
                if (filter instanceof GPUImageFilterGroup) {
                    GPUImageFilter firstFilter = (GPUImageFilter) ((GPUImageFilterGroup) filter).getFilters().get(0);
                    if (firstFilter instanceof GPUImageSwirlFilter) {
                        swirlFilter = (GPUImageSwirlFilter) firstFilter;
                    }
                }
                break;
        }
    }

    /** A copy with its own filter, so a split tail keeps the swirl and its keyframes. */
    @Override
    public SwirlCenterPart clone() {
        // Going through the constructor gives the copy its own newly built filter instead of
        // sharing this part's.
        SwirlCenterPart part = new SwirlCenterPart(filterType, startTime, endTime, variant);
        // putAll copies the entries only, so both parts share the same PointF objects.
        part.pointsByTime.putAll(pointsByTime);
        return part;
    }
}
