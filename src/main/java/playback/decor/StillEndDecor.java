/*
 * Plays its content once over a timeline range and forwards each in-range play time through one of
 * two mapped clocks, chosen by sync type. The frame clock shifts the time by startTime and holds
 * it 200 ms before the end of the source range, so frame rendering stops just before the content
 * ends. The other clock only shifts the time. The constructor sets the source range to the
 * content's full duration. Mementos are neither created nor restored.
 */
package playback.decor;

import biz.renvania.ffplayerlibx.MappedPlayTime;
import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.SyncType;
import biz.renvania.ffplayerlibx.SyncedPlayTime;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.medias.base.MediaPartDecor;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXDecorMeo;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;

import mobi.alriro.ffplayerlib.core.PartInterface;

public final class StillEndDecor extends MediaPartDecor {
    public MappedPlayTime frameClock;
    public MappedPlayTime otherClock;
    public long startTime;
    public long endTime;

    public StillEndDecor(MediaObject mediaObject) {
        super(mediaObject);
        // The clocks are built before setSourceTimeRange runs, and their mappers read this decor's
        // fields each time they map a value.
        this.frameClock = new MappedPlayTime(new StillEndTimeMapper(this, 0));
        this.otherClock = new MappedPlayTime(new StillEndTimeMapper(this, 1));
        MediaObject content = this.getContent();
        // With null content, no source range is set here.
        if (content != null) {
            this.setSourceTimeRange(0L, content.getDuration());
        }

    }

    @Override
    public void setSourceTimeRange(long startTime, long endTime) {
        // A range whose end is not after its start is ignored entirely; setSourceTimeRange(500,
        // 3500) sets the content to 0 to 3000.
        if (endTime > startTime) {
            super.setSourceTimeRange(startTime, endTime);
            this.content.setStartTime(0L);
            this.content.setEndTime(endTime - startTime);
        }

    }

    @Override
    public long getStartTime() {
        return this.startTime;
    }

    @Override
    public long getEndTime() {
        return this.endTime;
    }

    @Override
    public void setStartTime(long startTime) {
        this.startTime = startTime;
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
    public MediaPartXDecorMeo createDecorMemento() {
        // Always null, so onCreateMemento yields no memento for this decor.
        return null;
    }

    @Override
    public void onRestoreFromMemento(MediaPartXMeo mediaPartMemento) {
        // The branch is empty, so restoring changes nothing.
        if (!(mediaPartMemento instanceof MediaPartXDecorMeo)) {
        }

    }

    @Override
    public void onIniPart(MediaPath parentPath) {
    }

    @Override
    public void updatePlayTime(PlayTime playTime) {
        // The range is inclusive at both ends; other timestamps send nothing to the content.
        if (this.contains(playTime.getTimestamp())) {
            SyncedPlayTime sycClock = playTime.getSyncType() == SyncType.FRAME ? this.frameClock : this.otherClock;
            sycClock.setSyncTimestamp(playTime);
            this.content.updatePlayTime(sycClock);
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
        this.startTime += offset;
        this.endTime += offset;
    }

    @Override
    public void onUpdatePlayTime(PlayTime playTime) {
    }

    @Override
    public String toString() {
        return "StillEndDecor{startTime=" + this.startTime + ", endTime=" + this.endTime + ", playTime=" + this.frameClock + ", content=" + this.content + '}';
    }

    @Override
    public final PartInterface clone() {
        return this.cloneMedia();
    }

    @Override
    public StillEndDecor cloneMedia() {
        // The constructor resets the source range from the cloned content's duration; only the
        // timeline range is then copied over.
        StillEndDecor self = new StillEndDecor(this.content.cloneMedia());
        self.startTime = this.startTime;
        self.endTime = this.endTime;
        return self;
    }

    @Override
    public MediaObject splitMediaByTime(long timestamp) {
        return (StillEndDecor) super.splitMediaByTime(timestamp);
    }

    @Override
    public PartInterface splitByTime(long time) {
        return (StillEndDecor) super.splitMediaByTime(time);
    }


}
