/*
 * Per-source worker that first waits for a camera device and a live SurfaceTexture, creates the
 * preview session, and then paces frames. The waiting loop retries on each sleep interval under
 * frameLock and keeps asking the player to refresh. The frame loop runs pending tasks, records the
 * clamped timeline time, stamps the texture with wall-clock time and asks the player to redraw. It
 * reads and writes Camera2Source fields directly. On exit it clears previewThread, marks the
 * source ended and releases the texture, so computeFrame can start a replacement.
 */
package camera;

import android.graphics.SurfaceTexture;
import android.os.Build;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.player.AudioWriteCallback;
import biz.renvania.ffplayerlibx.player.MaterialPlayer;

import render.SurfaceLayer;

public final class PreviewThread extends Thread {
    public final Camera2Source source;
    public boolean running = true;
    public int idleCount = -1;
    /**
     * Set by Camera2Source.computeFrameCached; the frame loop consumes it and exits after the
     * current frame.
     */
    public boolean stopRequested;

    public PreviewThread(Camera2Source camera2Source) {
        this.source = camera2Source;
    }

    public boolean canPreview() {
        return this.running && !this.source.failed && !this.source.cleared && this.source.requestBuilder != null;
    }

    /**
     * Sleeps for speed milliseconds truncated to long, e.g. 16.666667 gives 16 and 10.0 gives 10.
     * An interrupt is printed and the loop carries on.
     */
    public void sleepFrame() {
        try {
            Thread.sleep((long) this.source.speed);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        // Wait until the preview session has been created
        while (!this.source.failed && !this.source.cleared && this.source.requestBuilder == null) {
            // Each pass needs, in order, an open device, a texture with a GL id other than -1 that
            // is not released, and a SurfaceTexture; any missing piece just waits for the next
            // pass.
            synchronized (this.source.frameLock) {
                if (this.source.requestBuilder == null) {
                    if (this.source.cameraDevice != null) {
                        if (((SurfaceLayer) this.source.glTexture).getGlTextureId() != -1) {
                            if (!((SurfaceLayer) this.source.glTexture).released) {
                                if (!((SurfaceLayer) this.source.glTexture).isReleased()) {
                                    try {
                                        SurfaceTexture surfaceTexture = ((SurfaceLayer) this.source.glTexture).getSurfaceTexture();
                                        if (surfaceTexture != null) {
                                            // SurfaceTexture.isReleased exists only from API 26,
                                            // so older versions skip that check.
                                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !surfaceTexture.isReleased()) {
                                                this.source.ended = false;
                                                this.source.createPreviewSession(surfaceTexture);
                                                // These are set even if createPreviewSession caught
                                                // an error and left requestBuilder null; in that
                                                // case the outer loop tries again.
                                                this.source.tolerance = 100;
                                                this.source.lastTimestamp = -1;
                                                if (this.idleCount <= 0) {
                                                    this.idleCount = 20;
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Only exceptions escaping the texture calls or
                                        // createPreviewSession end the wait here, by failing the
                                        // source.
                                        this.source.failed = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            AudioWriteCallback audioWriteCallback = this.source.player;
            // While not ready, the player is asked to refresh on every waiting pass.
            if (this.source.requestBuilder == null && audioWriteCallback != null) {
                MaterialPlayer.requestRefresh((MaterialPlayer) audioWriteCallback.audioReadThread);
            }
            sleepFrame();
        }
        // Runs only while frameInterval is below speed, as with its initial -1. With sourceTime at
        // Long.MAX_VALUE it becomes 1000; a sourceTime of 3000 would give 3000.
        if (this.source.frameInterval < this.source.speed && this.source.frameInterval <= this.source.speed) {
            if (this.source.sourceTime >= 5000) {
                this.source.frameInterval = 1000L;
            } else {
                this.source.frameInterval = this.source.sourceTime;
            }
        }
        while (canPreview()) {
            if (canPreview()) {
                if (!this.source.ended) {
                    System.currentTimeMillis();
                    if (canPreview()) {
                        // Runs on this thread, and is cleared afterwards only if no new task was
                        // stored while it ran.
                        Runnable pendingTask = this.source.pendingTask;
                        if (pendingTask != null) {
                            pendingTask.run();
                            if (this.source.pendingTask == pendingTask) {
                                this.source.pendingTask = null;
                            }
                        }
                        long currentTimestamp = canPreview() ? currentTimestamp() : -3;
                        // -2 means no timeline and -3 means preview has stopped; both just wait a
                        // frame.
                        if (currentTimestamp == -2) {
                            sleepFrame();
                        } else if (currentTimestamp == -3) {
                            sleepFrame();
                        } else {
                            long previousTimestamp = this.source.lastTimestamp;
                            this.source.lastTimestamp = currentTimestamp;
                            if (!canPreview()) {
                                break;
                            }
                            ((SurfaceLayer) this.source.glTexture).setPosition(System.currentTimeMillis());
                            PlayTime timeline = this.source.timeline;
                            // A redraw is requested only when the timeline is not preloading
                            // video.
                            if (timeline != null && !timeline.isVideoPreload()) {
                                AudioWriteCallback audioWriteCallback = this.source.player;
                                if (audioWriteCallback != null) {
                                    MaterialPlayer.requestRefresh((MaterialPlayer) audioWriteCallback.audioReadThread);
                                }
                            }
                            currentTimestamp();
                            sleepFrame();
                            currentTimestamp();
                            // A stop request is consumed and ends the loop after this frame's
                            // sleep.
                            if (!this.stopRequested) {
                                if (!canPreview()) {
                                    break;
                                }
                            } else {
                                this.stopRequested = false;
                                break;
                            }
                        }
                    } else {
                        break;
                    }
                } else {
                    // While the source is ended, the loop only sleeps and rechecks.
                    sleepFrame();
                }
            } else {
                break;
            }
        }
        // Clearing previewThread lets startPreviewThread create a new thread. ended makes
        // computeFrameCached answer -1, and computeFrame too while requestBuilder remains set,
        // until a new session is created.
        this.source.previewThread = null;
        this.source.lastTimestamp = -1;
        this.source.cachedTime = -1;
        this.source.ended = true;
        ((SurfaceLayer) this.source.glTexture).stopPreview();
        // releaseTexture releases only when requestBuilder is null, so a texture with a live
        // session is kept.
        this.source.releaseTexture();
    }

    /**
     * Clamps the timeline time to the range 0 to sourceTime, e.g. -5 becomes 0. While a layout
     * switch holds the timeline at null it returns -2, and the loop waits a frame.
     */
    public long currentTimestamp() {
        Camera2Source camera2Source = this.source;
        PlayTime timeline = camera2Source.timeline;
        if (timeline == null) {
            return -2;
        }
        long timestamp = timeline.getTimestamp();
        long clamped = 0;
        if (timestamp >= 0) {
            clamped = timestamp;
        }
        // With sourceTime at Long.MAX_VALUE from onInit, only the lower bound matters; a timeline
        // at 4200 returns 4200.
        return clamped > camera2Source.sourceTime ? camera2Source.sourceTime : clamped;
    }

}
