/*
 * Maps a global timeline time to the local time of a PlaySpeedDecor's wrapped material. The mode
 * picks the formula: modes 0 and 1 shift by the decor's start time, scale by speedMultiple and add
 * the wrapped start. Every other mode delegates to scaleTime.
 */
package app.material.mask;

import biz.renvania.ffplayerlibx.TimeMapper;
import biz.renvania.ffplayerlibx.materials.base.Material;

public final class SpeedTimeMapper implements TimeMapper {
    public final PlaySpeedDecor source;
    public final int mode;

    public SpeedTimeMapper(PlaySpeedDecor source, int mode) {
        this.mode = mode;
        this.source = source;
    }

    @Override
    public final long mapTime(long globalTimeUs) {
        int mode = this.mode;
        PlaySpeedDecor source = this.source;
        switch (mode) {
            case 0: {
                Material wrapped = source.wrapped;
                // Example: startTime 1,000,000, speedMultiple 2, wrapped start 0 and global
                // 1,500,000 give 1,000,000; with no wrapped material the time passes through
                // unchanged.
                return wrapped != null
                        ? (long) ((globalTimeUs - source.startTime) * source.speedMultiple) + wrapped.getStartTime()
                        : globalTimeUs;
            }
            case 1: {
                Material wrapped = source.wrapped;
                return wrapped != null
                        ? (long) ((globalTimeUs - source.startTime) * source.speedMultiple) + wrapped.getStartTime()
                        : globalTimeUs;
            }
            case 2:
                return source.scaleTime(globalTimeUs);
            default:
                return source.scaleTime(globalTimeUs);
        }
    }
}
