package export;

import java.util.ArrayList;
import java.util.List;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.base.CompositeMaterial;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.medias.base.MediaSource;
import biz.renvania.ffplayerlibx.player.PlayObserverX;
import search.PlayPartSearcher;

/**
 * Plays a project frame by frame for an export, on the caller's thread: each step moves the time on by one
 * frame, binds the sources that play at that time, updates the material tree and tells the renderers.
 */
public final class ProjectPlayer {
    public final ProjectX project;
    public final double frameDurationMs;
    public final PlayTime playTime = new PlayTime();
    public final List<PlayObserverX> renderers = new ArrayList<>();
    private final PlayPartSearcher searcher = new PlayPartSearcher();
    private final List<MediaObject> playParts = new ArrayList<>();
    private double position;

    public ProjectPlayer(ProjectX project, double frameDurationMs) {
        this.project = project;
        this.frameDurationMs = frameDurationMs;
    }

    /** Plays the next frame and returns its time in ms; at the end of the project it stays at the end. */
    public long playNextFrame() {
        CompositeMaterial root = project.getRootMaterial();
        long time = Math.min((long) position, root.getDuration());
        playTime.setTimestamp(time);
        searcher.setPlayTime(playTime);
        root.acceptAction(searcher);
        for (MediaObject part : searcher.mediaPartList) {
            if (!playParts.contains(part)) {
                playParts.add(part);
            }
        }
        root.updatePlayTime(playTime);
        for (PlayObserverX renderer : renderers) {
            renderer.updateNextTime(playTime);
        }
        position += frameDurationMs;
        return time;
    }

    /** Lets the sources go and forgets the renderers. */
    public void release() {
        for (MediaObject part : playParts) {
            MediaSource source = part.getSource();
            if (source != null) {
                source.reset();
            }
        }
        playParts.clear();
        renderers.clear();
    }
}
