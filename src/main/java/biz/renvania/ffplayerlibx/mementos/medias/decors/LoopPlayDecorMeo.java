/*
 * Snapshot of a loop-play decorator's settings: a stillEnd int (0 by default), a speed multiple
 * (1.0 by default) and a flag recording whether the multiple was set. instanceMediaObject returns
 * a fresh LoopPlayDecor.
 */
package biz.renvania.ffplayerlibx.mementos.medias.decors;

import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXDecorMeo;

import playback.decor.LoopPlayDecor;

public class LoopPlayDecorMeo extends MediaPartXDecorMeo {

    private static final long serialVersionUID = 1L;

    private int stillEnd;
    private float speedMultiple = 1.0f;
    /**
     * This flag is independent of speedMultiple: setSpeedMultiple changes only the value and
     * setSetSpeedMultiple changes only this flag, so setting one leaves the other as it was.
     */
    private boolean setSpeedMultiple;

    public LoopPlayDecorMeo() {
    }

    public float getSpeedMultiple() {
        return speedMultiple;
    }

    public int getStillEnd() {
        return stillEnd;
    }

    @Override
    public MediaObject instanceMediaObject() {
        return new LoopPlayDecor();
    }

    public boolean isSetSpeedMultiple() {
        return setSpeedMultiple;
    }

    public void setSetSpeedMultiple(boolean isSetSpeedMultiple) {
        this.setSpeedMultiple = isSetSpeedMultiple;
    }

    public void setSpeedMultiple(float speedMultiple) {
        this.speedMultiple = speedMultiple;
    }

    public void setStillEnd(int stillEnd) {
        this.stillEnd = stillEnd;
    }
}
