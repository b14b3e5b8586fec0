/*
 * Acts as the player's media source for a camera and delegates to a Camera2Source that it creates
 * in onPrepare. Settings are held here until then and copied across. After that, cachedTime,
 * timeline and the cleared state are read from the camera whenever it exists. A deferred
 * OpenCameraTask is posted only once the camera object exists, so the device open finds a
 * Camera2Source to use.
 */
package camera;

import android.os.Handler;
import android.util.Log;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import source.WaitableSource;
import render.RenderTarget;
import render.SurfaceLayer;

public final class CameraVirtualSource extends WaitableSource {
    public Camera2Source camera;
    public Handler handler;
    /**
     * Set by CameraMediaPart.openCamera before the camera exists; onPrepare posts it and then
     * clears it, so it runs once.
     */
    public OpenCameraTask pendingOpen;
    public int cameraIndex;
    public int sourceMode;
    public boolean useVideoMode;
    public CaptureListener captureListener;
    public CameraErrorListener errorListener;
    public String outputPath;
    /**
     * Records the most recently requested play time.
     */
    public final PlayTime timeHolder = new PlayTime();

    @Override
    public void onFreeSource() {
        Log.i("MyData", " SourceVir freeSource .... ");
    }

    /**
     * A released source builds nothing. The camera is created once, while the player is reassigned
     * on every call, and useVideoMode selects the capture helper. If handler is still null, the
     * pending open stays stored for a later call.
     */
    @Override
    public void onPrepare() {
        if (!this.released) {
            if (this.camera == null) {
                this.camera = new Camera2Source(this.width, this.height, this.cameraIndex, this.outputPath);
                this.camera.init(this.mediaPath);
                this.camera.speed = this.speed;
                this.camera.captureListener = this.captureListener;
                this.camera.errorListener = this.errorListener;
                this.camera.captureHelper = this.useVideoMode ? new VideoCaptureMode(this.camera) : new PhotoCaptureMode(this.camera);
                this.camera.sourceMode = this.sourceMode;
            }
            if (this.camera != null) {
                this.camera.player = this.player;
            }
            // 执行延迟的OpenCamera任务
            if (handler != null && pendingOpen != null) {
                handler.post(pendingOpen);
                pendingOpen = null;
            }
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * Copies the camera's cachedTime so both report the same value; without a camera, the last
     * copy is returned.
     */
    @Override
    public long getCachedTime() {
        if (this.camera != null) {
            this.cachedTime = this.camera.cachedTime;
        }
        return this.cachedTime;
    }

    @Override
    public PlayTime getTimeline() {
        if (this.camera != null) {
            return this.camera.timeline;
        }
        return super.getTimeline();
    }

    @Override
    public long getSourceTime() {
        return this.sourceTime;
    }

    @Override
    public double getSpeed() {
        return this.speed;
    }

    @Override
    public boolean isCleared() {
        if (this.camera != null) {
            return this.camera.cleared;
        }
        return super.isCleared();
    }

    @Override
    public boolean isAvailable() {
        return super.isAvailable();
    }

    /**
     * Defaults are 800x800, rotation 90 and 60 fps. The speed of 16.666667 is 1000/60 ms per
     * frame; once onPrepare copies it to the camera, PreviewThread sleeps (long)16.666667 = 16 ms
     * per loop.
     */
    @Override
    public void onInit(MediaPath mediaPath) {
        this.sourceTime = Long.MAX_VALUE;
        this.width = 800;
        this.height = 800;
        this.rotation = 90;
        this.timeout = Integer.MAX_VALUE;
        this.fps = 60.0f;
        this.speed = 16.666667;
    }

    /**
     * Drops only the reference; a later onPrepare on an unreleased source builds a new
     * Camera2Source.
     */
    @Override
    public void onDestroy() {
        Log.i("MyData", " SourceVir onDestroy .... ");
        this.camera = null;
    }

    /**
     * With no camera, or with any negative answer from it, the requested timestamp is returned, so
     * the player gets a usable time while the camera starts.
     */
    @Override
    public long computeFrame(PlayTime playTime) {
        long timestamp = playTime.getTimestamp();
        this.timeHolder.setTimestamp(playTime.getTimestamp());
        if (this.camera != null) {
            timestamp = this.camera.getFrame(playTime);
        }
        if (timestamp == -1) {
            timestamp = playTime.getTimestamp();
        }
        if (timestamp < 0) {
            return playTime.getTimestamp();
        }
        return timestamp;
    }

    /**
     * Returns the requested time without consulting the camera.
     */
    @Override
    public long computeFrameCached(PlayTime playTime) {
        this.timeHolder.setTimestamp(playTime.getTimestamp());
        return playTime.getTimestamp();
    }

    @Override
    public void updateFrame(long timestamp, byte[][] data) {

    }

    /**
     * Restores the onInit defaults, so the width, height and rotation set by CameraMediaPart go
     * back to 800x800 and 90.
     */
    @Override
    public void reset() {
        super.reset();
        onInit(this.mediaPath);
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public String toString() {
        return androidx.activity.a_2.appendStrings(new StringBuilder().append(super.toString()).append(" \n cameraSource:{"),
                this.camera != null ? "" + this.camera : "", "}");
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    /**
     * Null until onPrepare has created the camera.
     */
    @Override
    public RenderTarget getTexture() {
        if (this.camera == null) {
            return null;
        }
        return (SurfaceLayer) this.camera.glTexture;
    }

    @Override
    public int getTextureId() {
        return 0;
    }

    @Override
    public int getRotation() {
        return this.rotation;
    }

}
