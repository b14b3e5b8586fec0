/*
 * Renders one thumbnail of a project off-screen and hands the bitmap back through a handler, and
 * also runs a few small jobs chosen by action. For a thumbnail, the ThumbnailRequest carries the
 * project, size, handler and callback. A ProjectPlayer in pixel-export mode drives a PlayRenderer
 * drawing into a PixelBuffer until an early enough frame is reached or the request stops running.
 * Action 1 registers the exported MP4 in MediaStore, action 2 seeks a MaterialPlayer, and other
 * actions pass their target and time to static helpers.
 */
package export;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.player.MaterialPlayer;
import biz.renvania.ffplayerlibx.view.MaterialLayer;
import biz.renvania.ffplayerlibx.view.PlayRenderer;

import java.util.Objects;

import mobi.alriro.lib.filter.gpu.util.PixelBuffer;

public final class ExportTask implements Runnable {
    public final int action;
    public final Object target;
    public final long time;

    public ExportTask(Object target, long time, int action) {
        this.action = action;
        this.target = target;
        this.time = time;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                // this.time is the decode time in ms and is used only in the stop test.
                ThumbnailRequest request = (ThumbnailRequest) this.target;
                long decodeTimeMS = this.time;
                request.buffer = new PixelBuffer(request.width, request.height);
                MaterialLayer materialLayer = new MaterialLayer();
                materialLayer.onUpdate(request.project, ProjectEvent.MATERIAL_CHANGE);
                PlayRenderer playRenderer = new PlayRenderer();
                request.renderer = playRenderer;
                playRenderer.setMaterialLayer(materialLayer);
                ProjectPlayer projectPlayer = new ProjectPlayer(request.project, 30.0d);
                PlayRenderer addedRenderer = request.renderer;
                // Pixel export is switched on before the renderer is added and before any frame is
                // drawn.
                projectPlayer.playTime.setPixelExport(true);
                projectPlayer.renderers.add(addedRenderer);
                // The renderer draws into the off-screen buffer, which is read back as the bitmap
                // afterwards.
                request.buffer.setRenderer(request.renderer);
                request.renderer.onDrawFrame();
                Objects.requireNonNull(request.callback);
                request.handler.post(new androidx.constraintlayout.helper.widget.PostedStep(request.callback, 6));
                // Render frames until half the decode time or 100 has been reached.
                while (true) {
                    // running must already be true when this task runs; if it is false, the loop
                    // exits at once and the branch below frees the player and buffer without
                    // posting a result.
                    if (!request.running) {
                        break;
                    }
                    request.currentTime = projectPlayer.playNextFrame();
                    PlayRenderer renderer = request.renderer;
                    if (renderer == null) {
                        break;
                    }
                    renderer.onDrawFrame();
                    long currentTime = request.currentTime;
                    // Example: decode time 150 stops at the first frame at or past 75, while
                    // decode time 400 stops at 100 because its half, 200, comes later. The half is
                    // a float, so 151 gives 75.5.
                    if (currentTime >= decodeTimeMS / 2.0F || currentTime >= 100) {
                        break;
                    }
                }
                if (request.running) {
                    PixelBuffer resultBuffer = request.buffer;
                    if (resultBuffer != null) {
                        // The bitmap is read before the buffer is destroyed, then posted to the
                        // handler together with the request.
                        Bitmap bitmap = resultBuffer.getBitmap();
                        projectPlayer.release();
                        PixelBuffer usedBuffer = request.buffer;
                        if (usedBuffer != null) {
                            usedBuffer.destroy();
                        }
                        request.handler.post(new androidx.browser.trusted.PostedResult(5, request, bitmap));
                    }
                } else {
                    // A stopped request still frees the player and buffer but posts nothing.
                    projectPlayer.release();
                    PixelBuffer cancelledBuffer = request.buffer;
                    if (cancelledBuffer != null) {
                        cancelledBuffer.destroy();
                    }
                }
                return;
            case 1:
                VideoRecorder recorder = (VideoRecorder) this.target;
                long videoDuration = this.time;
                try {
                    ContentValues videoContentValues = new ContentValues();
                    // The row points at the output file path, with its duration and the MP4 type.
                    videoContentValues.put("_data", recorder.outputPath);
                    videoContentValues.put("duration", Long.valueOf(videoDuration));
                    videoContentValues.put("mime_type", "video/mp4");
                    com.bumptech.glide.AppGlobals.context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoContentValues);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 2:
                MaterialPlayer.runSeekTo((MaterialPlayer) this.target, this.time);
                return;
            case 3:
                com.applovin.exoplayer2.b.g_2.a_2.e((com.applovin.exoplayer2.b.g_2.a_2) this.target, this.time);
                return;
            default:
                com.applovin.impl.sdk.m_2.c((com.applovin.impl.sdk.m_2) this.target, this.time);
                return;
        }
    }
}
