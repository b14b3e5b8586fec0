/*
 * Loops its content over a timeline range [startTime, endTime] by passing each in-range play time
 * through a chain of three mapped clocks, one chain for FRAME sync and one for other sync types.
 * The start clocks subtract startTime and multiply by speedMultiple, the sync clocks apply
 * clampTime, and the last clocks take the result modulo the content duration. For example, with
 * startTime 1000, speed 2, stillEnd off and a 3000 ms content, timestamp 4000 becomes 6000 and
 * then 0, so the content restarts. initClocks builds all six clocks and is called from both
 * constructors, the memento restore and cloneMedia.
 */
package playback.decor;

import biz.renvania.ffplayerlibx.MappedPlayTime;
import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.SyncType;
import biz.renvania.ffplayerlibx.SyncedPlayTime;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.medias.base.MediaPartDecor;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;
import biz.renvania.ffplayerlibx.mementos.medias.decors.LoopPlayDecorMeo;

import mobi.alriro.ffplayerlib.core.PartInterface;

public final class LoopPlayDecor extends MediaPartDecor {
    public MappedPlayTime frameClock;
    public MappedPlayTime otherClock;

    public MappedPlayTime frameStartClock;
    public MappedPlayTime otherStartClock;

    public MappedPlayTime frameSyncClock;
    public MappedPlayTime otherSyncClock;
    public float speedMultiple;

    public long startTime;
    public long endTime;
    public boolean stillEnd;

    public LoopPlayDecor() {
        super(null);
        this.speedMultiple = 1.0F;
        this.initClocks();
    }

    public LoopPlayDecor(MediaObject mediaObject) {
        super(mediaObject);
        this.speedMultiple = 1.0F;
        this.initClocks();
    }

    /**
     * Ignored: the source range reported below stays fixed at 0 to Long.MAX_VALUE.
     */
    @Override
    public void setSourceTimeRange(long start, long end) {
    }

    @Override
    public long getStartSourceTime() {
        return 0L;
    }

    @Override
    public long getEndSourceTime() {
        return Long.MAX_VALUE;
    }

    @Override
    public long getStartTime() {
        return this.startTime;
    }

    @Override
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public long getEndTime() {
        return this.endTime;
    }

    @Override
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public MediaPartXMeo onCreateMemento() {
        return this.createDecorMemento();
    }

    @Override
    public LoopPlayDecorMeo createDecorMemento() {
        LoopPlayDecorMeo meo = new LoopPlayDecorMeo();
        meo.setEndTime(this.endTime);
        meo.setStartTime(this.startTime);
        meo.setSpeedMultiple(this.speedMultiple);
        // The flag is set only for a speed other than 1, and restore reads the speed only when the
        // flag is set, so an unflagged memento restores speed 1.0.
        if (this.speedMultiple != 1.0F) {
            meo.setSetSpeedMultiple(true);
        }

        // Encodes true as 2 and false as 1; on restore, a value of 0 or less leaves the current
        // stillEnd unchanged.
        meo.setStillEnd(this.stillEnd ? 2 : 1);
        return meo;
    }

    @Override
    public void onRestoreFromMemento(MediaPartXMeo mediaPartMemento) {
        // Any other memento type is ignored, and times, speed and clocks stay as they were.
        if (mediaPartMemento instanceof LoopPlayDecorMeo) {
            LoopPlayDecorMeo meo = (LoopPlayDecorMeo) mediaPartMemento;
            this.startTime = mediaPartMemento.getStartTime();
            this.endTime = mediaPartMemento.getEndTime();
            this.speedMultiple = meo.isSetSpeedMultiple() ? meo.getSpeedMultiple() : 1.0F;
            this.initClocks();
            int stillEnd = meo.getStillEnd();
            if (stillEnd > 0) {
                this.stillEnd = stillEnd == 2;
            }
        }
    }

    @Override
    public void onIniPart(MediaPath parentPath) {
    }

    @Override
    public void updatePlayTime(PlayTime playTime) {
        // Timestamps outside the inclusive range send nothing to the content.
        if (this.contains(playTime.getTimestamp())) {
            SyncedPlayTime sycClock = playTime.getSyncType() == SyncType.FRAME ? this.frameSyncClock : this.otherSyncClock;
            SyncedPlayTime playTimex = playTime.getSyncType() == SyncType.FRAME ? this.frameClock : this.otherClock;
            SyncedPlayTime sycStartClock = playTime.getSyncType() == SyncType.FRAME ? this.frameStartClock : this.otherStartClock;
            // The order matters: each clock takes the previous clock's result, so offset and speed
            // are applied first, then clamping, then the loop wrap.
            sycStartClock.setSyncTimestamp(playTime);
            sycClock.setSyncTimestamp(sycStartClock);
            playTimex.setSyncTimestamp(sycClock);
            this.content.updatePlayTime(playTimex);
        }

    }

    @Override
    public boolean contains(long timestamp) {
        return this.startTime <= timestamp && timestamp <= this.endTime;
    }

    @Override
    public long getDuration() {
        return this.endTime - this.startTime;
    }

    @Override
    public void move(long offset) {
        // Both ends shift together, so the duration is unchanged.
        this.startTime += offset;
        this.endTime += offset;
    }

    @Override
    public void onUpdatePlayTime(PlayTime playTime) {
    }

    public static long clampTime(LoopPlayDecor decor, long timestamp) {
        MediaObject content = decor.content;
        // Clamping applies only when stillEnd is set and content exists; with a source, a total
        // duration of 5000 caps 7000 at 4990, and without a source startTime is subtracted
        // instead.
        if (content != null && decor.stillEnd) {
            if (content.getSource() == null) {
                timestamp -= decor.startTime;
            } else {
                timestamp = Math.min(timestamp, decor.content.getSource().getTotalDuration() - 10L);
            }
        }

        return timestamp;
    }

    public void initClocks() {
        this.frameClock = new MappedPlayTime(new LoopTimeMapper(this, 0));
        this.otherClock = new MappedPlayTime(new LoopTimeMapper(this, 1));
        this.frameSyncClock = new MappedPlayTime(new LoopTimeMapper(this, 2));
        this.otherSyncClock = new MappedPlayTime(new LoopTimeMapper(this, 3));
        this.frameStartClock = new MappedPlayTime(new LoopTimeMapper(this, 4));
        this.otherStartClock = new MappedPlayTime(new LoopTimeMapper(this, 5));

    }

    @Override
    public String toString() {
        return "LoopPlayDecor{startTime=" + this.startTime + ", endTime=" + this.endTime + ", playTime=" + this.frameClock + ", content=" + this.content + '}';
    }

    @Override
    public final PartInterface clone() {
        return this.cloneMedia();
    }

    @Override
    public LoopPlayDecor cloneMedia() {
        // The copy gets its own clocks from initClocks, so its mappers read the copy's fields and
        // not this decor's.
        LoopPlayDecor self = new LoopPlayDecor(this.content.cloneMedia());
        self.startTime = this.startTime;
        self.endTime = this.endTime;
        self.speedMultiple = this.speedMultiple;
        self.initClocks();
        self.stillEnd = this.stillEnd;
        return self;
    }

    @Override
    public MediaObject splitMediaByTime(long timestamp) {
        return (LoopPlayDecor) super.splitMediaByTime(timestamp);
    }

    @Override
    public PartInterface splitByTime(long time) {
        return (LoopPlayDecor) super.splitMediaByTime(time);
    }

}
