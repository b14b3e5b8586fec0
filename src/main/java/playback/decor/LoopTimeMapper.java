package playback.decor;

import biz.renvania.ffplayerlibx.TimeMapper;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;

public final class LoopTimeMapper implements TimeMapper {
    // modes 0-1 wrap the time into the content duration, 2-3 hold it before the source end,
    // the rest offset it by the start time and scale it by the speed
    @Override
    public final long mapTime(long timestamp) {
        switch (mode) {
            case 0:
                MediaObject mediaObject = decor.content;
                if (mediaObject != null) {
                    long duration = mediaObject.getDuration();
                    // A zero duration leaves the time unwrapped, which avoids division by zero.
                    // For example, 7500 % 3000 gives 1500.
                    if (duration != 0L) {
                        timestamp = timestamp % duration;
                    }
                }
                return timestamp;
            case 1:
                MediaObject content = decor.content;
                if (content != null) {
                    long duration = content.getDuration();
                    if (duration != 0L) {
                        timestamp = timestamp % duration;
                    }
                }
                return timestamp;
            case 2:
                return LoopPlayDecor.clampTime(decor, timestamp);
            case 3:
                return LoopPlayDecor.clampTime(decor, timestamp);
            case 4:
                // With start 1000 and speed 2.0, 3000 maps to 4000. The cast truncates toward
                // zero, and without content the time passes through unchanged.
                return decor.content != null ? (long) ((timestamp - decor.startTime) * decor.speedMultiple) : timestamp;
            default:
                return decor.content != null ? (long) ((timestamp - decor.startTime) * decor.speedMultiple) : timestamp;
        }
    }

    public final int mode;
    public final LoopPlayDecor decor;

    /**
     * mode selects the branch in mapTime. Each pair 0/1, 2/3 and 4/5 maps alike, and any value above
     * 4 behaves like 4.
     */
    public LoopTimeMapper(LoopPlayDecor decor, int mode) {
        this.mode = mode;
        this.decor = decor;
    }
}
