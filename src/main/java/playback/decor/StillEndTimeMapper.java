/*
 * Maps timeline timestamps for StillEndDecor's two clocks. The length comes from the decor's
 * source range rather than the content's own duration. When content is null or that range is zero,
 * the timestamp passes through unchanged.
 */
package playback.decor;

import biz.renvania.ffplayerlibx.TimeMapper;

public final class StillEndTimeMapper implements TimeMapper {
    // mode 0 offsets the time and holds it 200 ms before the content end, the rest only offset it
    @Override
    public final long mapTime(long timestamp) {
        switch (mode) {
            case 0:
                if (decor.content != null) {
                    long duration = decor.getEndSourceTime() - decor.getStartSourceTime();
                    if (duration != 0) {
                        timestamp = timestamp - decor.startTime;
                        // For example, with source range 0 to 3000 and startTime 1000, timestamp
                        // 4500 shifts to 3500 and is held at 2800.
                        if (timestamp >= duration - 200) {
                            timestamp = duration - 200;
                        }
                    }
                }
                return timestamp;
            default:
                if (decor.content != null) {
                    long duration = decor.getEndSourceTime() - decor.getStartSourceTime();
                    if (duration != 0) {
                        timestamp = timestamp - decor.startTime;
                    }
                }
                return timestamp;
        }
    }

    /**
     * StillEndDecor passes 0 for its frame clock and 1 for its other clock; any value other than 0
     * takes the shift-only branch.
     */
    public final int mode;
    public final StillEndDecor decor;

    public StillEndTimeMapper(StillEndDecor decor, int mode) {
        this.mode = mode;
        this.decor = decor;
    }
}
