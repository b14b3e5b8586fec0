/*
 * A PlaybackCore with nothing to decode: onInit releases its resources at once, and both frame
 * computations return the requested timestamp unchanged.
 */
package app.altevo;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

public final class StillMedia extends PlaybackCore {

    @Override
    public final void onInit(MediaPath mediaPath) {
        releaseResources();
    }

    @Override
    public final synchronized long computeFrame(PlayTime time) {
        return time.getTimestamp();
    }

    @Override
    public final synchronized long computeFrameCached(PlayTime time) {
        return time.getTimestamp();
    }

    protected StillMedia() {
        super(0, 0);
    }
}
