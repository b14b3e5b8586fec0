/*
 * State for one thumbnail render, shared between the ExportTask thread and whoever cancels it. The
 * project, size, handler and callback are fixed, and the render fills in the buffer, renderer and
 * progress.
 */
package export;

import android.os.Handler;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.RenderSizer;
import biz.renvania.ffplayerlibx.view.PlayRenderer;
import biz.renvania.pipcamera.photoeditor.gridcollage.activity.MyProjectX;

import mobi.alriro.lib.filter.gpu.util.PixelBuffer;

public final class ThumbnailRequest {
    public PixelBuffer buffer;
    public final ThumbnailCallback callback;
    public final int height;
    public final Handler handler;
    public final ProjectX project;
    public PlayRenderer renderer;
    public RenderSizer sizeProvider;
    public final int width;

    /**
     * Stays -1 until the first frame has been played.
     */
    public long currentTime = -1;
    /**
     * Starts false; it must be set true before the render runs, and clearing it stops the render
     * loop and suppresses the result.
     */
    public boolean running;

    public ThumbnailRequest(MyProjectX project, Handler handler, int width, int height, ThumbnailCallback callback) {
        this.project = project;
        this.callback = callback;
        this.handler = handler;
        this.width = width;
        this.height = height;
    }
}
