/*
 * Wraps another material so it plays at a different speed, keeping its own start and end on the
 * outer timeline while the wrapped material keeps its real length. scaleTime maps an outer
 * timestamp into wrapped time, and the four MappedPlayTime holders built in onIniMaterial use it,
 * so play updates and visitor passes reach the wrapped material in its own time. applySpeed sets
 * the outer end from the wrapped duration. setStartTime, setEndTime and move push each change into
 * the wrapped material so both ranges share one start. Audio updates also write the speed into
 * SpeedMedia children, and onRelease puts them back to 1.
 */
package app.material.mask;

import biz.renvania.ffplayerlibx.SyncType;
import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.SyncedPlayTime;
import biz.renvania.ffplayerlibx.MappedPlayTime;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialWrapper;
import biz.renvania.ffplayerlibx.materials.base.MaterialDecorator;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.PlaySpeedDecorMeo;

import java.util.List;

import track.SpeedMedia;
import playback.SpeedConfig;

/**
 * 播放速度装饰器
 */
public final class PlaySpeedDecor extends MaterialDecorator {

    /**
     * Ratio of wrapped time to outer time: 2 means the wrapped material runs twice as fast, so the
     * outer range is half its length. applySpeed never sets it to 0.
     */
    public float speedMultiple;

    /**
     * Start and end on the outer timeline. The wrapped material shares this start, and its end is
     * this start plus the outer duration times speedMultiple.
     */
    public long startTime;

    public long endTime;

    /**
     * Holders that carry mapped timestamps to the wrapped material. playTime and audioPlayTime
     * serve play updates, and frameVisitTime and audioVisitTime serve visitor passes, so frame and
     * audio passes each use their own object.
     */
    public MappedPlayTime playTime;
    public MappedPlayTime frameVisitTime;
    public MappedPlayTime audioPlayTime;
    public MappedPlayTime audioVisitTime;

    public PlaySpeedDecor() {
    }

    public PlaySpeedDecor(Material material) {
        super(material);
    }

    @Override
    public final void onIniMaterial() {

        // Speed 1 keeps both timelines the same length until applySpeed is called.
        this.speedMultiple = 1.0f;

        playTime = new MappedPlayTime(this::scaleTime);

        audioPlayTime = new MappedPlayTime(this::scaleTime);

        frameVisitTime = new MappedPlayTime(this::scaleTime);

        audioVisitTime = new MappedPlayTime(this::scaleTime);
    }

    @Override
    public final MaterialPartMeo instanceCreateMemento() {
        return new PlaySpeedDecorMeo();
    }

    @Override
    public final void onCreateMemento(MaterialPartMeo materialPartMeo) {
        super.onCreateMemento(materialPartMeo);
        if (!(materialPartMeo instanceof PlaySpeedDecorMeo)) {
            return;
        }
        PlaySpeedDecorMeo mediaPartMeo = (PlaySpeedDecorMeo) materialPartMeo;
        mediaPartMeo.setSpeedMultiple(speedMultiple);

        materialPartMeo.setStartTime(startTime);
        materialPartMeo.setEndTime(endTime);

    }

    @Override
    public final void onRestoreFromMemento(MaterialPartMeo materialPartMeo) {
        super.onRestoreFromMemento(materialPartMeo);
        if (!(materialPartMeo instanceof PlaySpeedDecorMeo)) {
            return;
        }
        PlaySpeedDecorMeo mediaPartMeo = (PlaySpeedDecorMeo) materialPartMeo;
        this.startTime = materialPartMeo.getStartTime();
        this.endTime = materialPartMeo.getEndTime();
        // When a wrapped material is set, applySpeed recomputes endTime from the wrapped duration,
        // replacing the end just restored.
        applySpeed(mediaPartMeo.getSpeedMultiple());
    }

    @Override
    public final void bindMaterial(Material material){
        //设置被装饰者时校正开始结束时间。
        startTime = material.getStartTime();
        // Recomputes endTime from the wrapped duration at the current speed. applySpeed reads the
        // wrapped field, not the parameter, so wrapped must be assigned before this call, as
        // splitByTime does; otherwise only the speed is stored.
        applySpeed(speedMultiple);
    }

    @Override
    public final void onSetStartTime(long startTime) {
        if (wrapped == null) {
            return;
        }
        // Keeps the wrapped end fixed, sets its start back by the outer duration times speed, then
        // shifts the wrapped range to start at this.startTime. For example, start 1000, end 2000
        // and speed 2 give a wrapped length of 2000 starting at 1000.
        long time = getDuration();
        time = Math.round(time * speedMultiple);
        wrapped.setStartTime(wrapped.getEndTime() - time);
        wrapped.move(this.startTime - wrapped.getStartTime());
    }

    @Override
    public final void onSetEndTime(long endTime) {
        if (wrapped == null) {
            return;
        }
        // The wrapped end becomes startTime plus the outer duration times speed. For example,
        // start 0, end 1500 and speed 2 give a wrapped end of 3000.
        long time = getDuration();
        time = Math.round(time * speedMultiple);
        wrapped.setEndTime(startTime + time);
    }

    @Override
    public final void onClone(Material clone) {
        super.onClone(clone);
        if (!(clone instanceof PlaySpeedDecor)) {
            return;
        }
        PlaySpeedDecor playSpeedDecor = (PlaySpeedDecor) clone;
        // Recomputes the clone's end from its own wrapped duration at this speed.
        playSpeedDecor.applySpeed(speedMultiple);
    }

    @Override
    public final Material instanceCloneMaterial() {
        return new PlaySpeedDecor(wrapped.clone());
    }

    @Override
    public final void onAcceptAction(MaterialVisitor visitor) {
        visitor.onPlaySpeedDecor(this);
    }

    @Override
    public final void onRelease(){
        // Resets each SpeedMedia child, and its config when present, to speed 1. A material
        // without a media part has nothing to reset.
        if (wrapped.getMediaPart() == null) {
            return;
        }
        List<MediaObject> mediaObjectList = wrapped.getMediaPart().getMergeChild();
        for (MediaObject mediaObject : mediaObjectList) {
            if (mediaObject instanceof SpeedMedia) {
                SpeedMedia speedMedia = (SpeedMedia) mediaObject;
                speedMedia.speedMultiple = 1.0f;
                SpeedConfig speedConfig = speedMedia.speedConfig;
                if (speedConfig == null) {
                    continue;
                }
                speedConfig.speed = 1.0f;
            }
        }
    }

    @Override
    public final void onMove(long deltaT) {
        // deltaT is unused because move has already shifted startTime. The wrapped material is
        // moved by whatever offset brings its start back to startTime.
        wrapped.move(startTime - wrapped.getStartTime());
    }

    @Override
    public final void onUpdatePlayTime(PlayTime playTime) {
        // Play time is forwarded in updatePlayTime.
    }

    @Override
    public final void updatePlayTime(PlayTime playTime) {
        // Timestamps outside the inclusive range are dropped, and the wrapped material gets no
        // update.
        if (!contains(playTime.getTimestamp())) {
            return;
        }
        // FRAME uses playTime and any other sync type uses audioPlayTime. Both are built on
        // scaleTime, so the wrapped material receives the mapped timestamp.
        SyncedPlayTime visitTime = playTime.getSyncType() == SyncType.FRAME ? this.playTime : audioPlayTime;

        visitTime.setSyncTimestamp(playTime);

        // Each audio update writes speedMultiple into the SpeedMedia children and their configs. A
        // speed set by applySpeed therefore reaches audio on the next audio update.
        if (playTime.getSyncType() == SyncType.AUDIO) {
            if (wrapped.getMediaPart() != null) {
                List<MediaObject> mediaObjectList = wrapped.getMediaPart().getMergeChild();
                for (MediaObject mediaObject : mediaObjectList) {
                    if (mediaObject instanceof SpeedMedia) {
                        SpeedMedia speedMedia = (SpeedMedia) mediaObject;
                        speedMedia.speedMultiple = speedMultiple;
                        SpeedConfig speedConfig = speedMedia.speedConfig;
                        if (speedConfig == null) {
                            continue;
                        }
                        speedConfig.speed = speedMultiple;
                    }
                }
            }
        }
        wrapped.updatePlayTime(visitTime);
    }

    @Override
    public final void acceptAction(MaterialVisitor materialVisitor) {
        PlayTime visitTime = materialVisitor.getVisitTime();
        if (visitTime == null) {
            return;
        }

        SyncedPlayTime mappedTime = visitTime.getSyncType() == SyncType.FRAME ? frameVisitTime : audioVisitTime;

        mappedTime.setSyncTimestamp(visitTime);

        long time = visitTime.getTimestamp();
        // An infinite wrapped material or a timestamp of -1 skips the range check.
        if (wrapped.isInfinite() || time == -1 || contains(time)) {

            animateTransmit.screening(this);

            // The wrapped material and animateTransmit see the mapped time, while onPlaySpeedDecor
            // sees the outer time. The original time is put back after each step, so the visitor
            // leaves with the time it came in with.
            materialVisitor.setVisitTime(mappedTime);
            wrapped.acceptAction(materialVisitor);
            materialVisitor.setVisitTime(visitTime);


            materialVisitor.onPlaySpeedDecor(this);

            materialVisitor.setVisitTime(mappedTime);
            animateTransmit.acceptAction(materialVisitor);
            materialVisitor.setVisitTime(visitTime);

        }
    }

    @Override
    public final long getDuration() {
        return endTime - startTime;
    }

    @Override
    public final void setStartTime(long startTime) {
        this.startTime = startTime;
        onSetStartTime(startTime);
    }

    @Override
    public final void setEndTime(long endTime) {
        this.endTime = endTime;
        onSetEndTime(endTime);
    }

    @Override
    public final long getStartTime() {
        return startTime;
    }

    @Override
    public final long getEndTime() {
        return endTime;
    }

    @Override
    public final boolean contains(long timestamp) {
        if (isInfinite()) {
            return true;
        }
        // Both ends are inclusive, so the end timestamp itself still maps into the wrapped
        // material.
        return startTime <= timestamp && endTime >= timestamp;
    }

    @Override
    public final void move(long deltaT) {
        startTime += deltaT;
        endTime += deltaT;
        onMove(deltaT);
    }

    @Override
    public final PlaySpeedDecor splitByTime(long splitTime) {

        if (!contains(splitTime)) {
            return null;
        }

        // The split point is mapped into wrapped time before the wrapped material is split. If
        // that split fails, null is returned before this decorator's end has changed.
        long st = scaleTime(splitTime);
        Material wdc = wrapped.splitByTime(st);
        if (wdc == null) {
            return null;
        }

        // Example: start 0, end 2000, speed 2, wrapped 0..4000, split at 500. The wrapped material
        // splits at 1000 and this becomes 0..500. The new decorator binds at 1000 with end
        // 1000+3000/2=2500, moves to 500..2000, then setEndTime(2000) sets its wrapped end to
        // 500+1500*2=3500.
        long linkTime = endTime;
        this.setEndTime(splitTime);

        PlaySpeedDecor ssd = new PlaySpeedDecor();
        // Only stores the speed, because the new decorator has no wrapped material yet.
        ssd.applySpeed(speedMultiple);

        Material inner;
        // A MaterialWrapper returned by the split is unwrapped, so the new decorator wraps its
        // content directly.
        if (wdc instanceof MaterialWrapper) {
            inner = ((MaterialWrapper) wdc).content;
        } else {
            inner = wdc;
        }

        ssd.wrapped = inner;
        ssd.bindMaterial(inner);

        ssd.move(splitTime - ssd.getStartTime());
        ssd.setEndTime(linkTime);


        return ssd;
    }

    @Override
    public final Material clone() {
        return (PlaySpeedDecor) super.clone();
    }

    public final void applySpeed(float speed) {

        // Zero is ignored because of the division below, and speedMultiple keeps its old value.
        if (speed == 0) {
            return;
        }

        this.speedMultiple = speed;

        if (wrapped == null) {
            return;
        }

        // Outer end is startTime plus the wrapped duration divided by speed, rounded; 4000 at
        // speed 2 gives 2000. setEndTime then sets the wrapped end back to startTime + 4000.
        long duration = wrapped.getDuration();
        setEndTime(startTime + Math.round(duration / speed));
    }

    public final long scaleTime(long timestamp) {
        long dt = timestamp - startTime;
        // Scales the offset from startTime, so start 1000, speed 2 and timestamp 1500 give 2000.
        // Timestamps before startTime scale the same way and land earlier.
        dt = Math.round(dt * speedMultiple);//本地时间
        return startTime + dt;
    }

    @Override
    public final String toString() {
        return "PlaySpeedDecor{" +
                "speedMultiple=" + speedMultiple +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", playTime=" + playTime +
                '}';
    }
}
