/*
 * Holds the audio-side export state for one project: a part searcher, the media objects currently
 * active, and an audio-type play clock whose time AudioExportTask sets from position before each
 * step.
 */
package export;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.SyncType;

import java.util.concurrent.CopyOnWriteArrayList;

import search.PlayPartSearcher;

public final class AudioExporter {

    public final ProjectX project;
    public final PlayPartSearcher pipeline;
    public final CopyOnWriteArrayList materials;
    public final PlayTime audioSync;

    // 当前播放进度
    public double position;

    public AudioExporter(ProjectX project) {
        this.project = project;

        pipeline = new PlayPartSearcher();
        materials = new CopyOnWriteArrayList();
        audioSync = new PlayTime();
        audioSync.setSyncType(SyncType.AUDIO);
    }
}
