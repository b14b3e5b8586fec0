/*
 * Runs the video half of an export. It configures an H.264 surface encoder on the recorder's
 * MuxerEncoder, binds an EGL surface to its input, opens the muxer and starts an EncoderThread for
 * the output. It then renders the project frame by frame through a ProjectPlayer and PlayRenderer
 * into that surface, stamping each swap with the frame's position. Meanwhile an AudioExportTask
 * thread paces audio against the published videoPositionUs. The coding listener hears start or
 * error through the recorder's handler via ListenerNotifier, and actions other than 0 pass the
 * stored target, argument and time to static helpers elsewhere.
 */
package export;

import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;

import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.view.MaterialLayer;
import biz.renvania.ffplayerlibx.view.PlayRenderer;

import com.applovin.impl.adview.s_2;

import java.util.Objects;

import layout.EglHolder;
import mobi.alriro.ffplayerlib.core.VideoCodingListener;

/**
 * target, argument and time are typed per action; for action 0 they are the VideoRecorder, its
 * VideoCodingListener and the export duration.
 */
public final class EncoderTask implements Runnable {
    public final int action;
    public final Object target;
    public final Object argument;
    public final long time;

    public EncoderTask(Object target, Object argument, long time, int action) {
        this.action = action;
        this.target = target;
        this.argument = argument;
        this.time = time;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                VideoRecorder recorder = (VideoRecorder) this.target;
                VideoCodingListener codingListener = (VideoCodingListener) this.argument;
                long duration = this.time;
                MuxerEncoder muxerEncoder = recorder.encoder;
                // The encoder needs the URI before the muxer is opened below.
                muxerEncoder.outputUri = recorder.outputUri;
                new MediaCodec.BufferInfo();
                MediaFormat videoFormat = MediaFormat.createVideoFormat("video/avc", muxerEncoder.width, muxerEncoder.height);
                // The surface color format makes the encoder take frames from its input surface
                // instead of buffers, and an i-frame interval of 1 asks for a key frame every
                // second.
                videoFormat.setInteger("color-format", MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                videoFormat.setInteger("bitrate", muxerEncoder.bitRate);
                videoFormat.setInteger("frame-rate", muxerEncoder.frameRate);
                videoFormat.setInteger("i-frame-interval", 1);
                boolean status = true;
                Surface inputSurface = null;
                try {
                    muxerEncoder.videoEncoder = MediaCodec.createEncoderByType("video/avc");
                    MediaCodecInfo codecInfo = muxerEncoder.videoEncoder.getCodecInfo();
                    MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType("video/avc");
                    // VBR is requested only if the chosen codec reports support; otherwise the
                    // codec's default mode applies.
                    if (capabilities.getEncoderCapabilities().isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR)) {
                        videoFormat.setInteger("bitrate-mode", MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
                        Log.i("MyData", "BITRATE MODE VBR");
                    }
                    // The callback puts the codec in asynchronous mode and must be set before
                    // configure.
                    muxerEncoder.videoEncoder.setCallback(new EncoderCallback(muxerEncoder));
                    Thread.sleep(300L);
                    // The input surface must be created after configure and before start.
                    muxerEncoder.videoEncoder.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                    inputSurface = muxerEncoder.videoEncoder.createInputSurface();
                    muxerEncoder.glHolder = new EglHolder(inputSurface);
                    muxerEncoder.videoEncoder.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any failure the encoder is released and its reference cleared, and status
                    // false sends the task to the error path below.
                    if (muxerEncoder.videoEncoder != null) {
                        muxerEncoder.videoEncoder.release();
                    }
                    // A surface that no holder took is released here; a holder's is released
                    // with the encoder below.
                    if (muxerEncoder.glHolder == null && inputSurface != null) {
                        inputSurface.release();
                    }
                    muxerEncoder.videoEncoder = null;
                    status = false;
                }
                if (status) {
                    muxerEncoder.videoTrack = -1;
                    EglHolder eglHolder = muxerEncoder.glHolder;
                    if (eglHolder != null) {
                        // The context is made current on this thread, which is the one that later
                        // renders and swaps, so all GL work for the export stays here.
                        EGL14.eglMakeCurrent((EGLDisplay) eglHolder.display, (EGLSurface) eglHolder.eglSurface, (EGLSurface) eglHolder.eglSurface, (EGLContext) eglHolder.context);
                        EglHolder.checkEglError("eglMakeCurrent");
                        try {
                            // From API 30 the muxer writes through a descriptor opened from the
                            // content URI. Older versions write to the URI's path in MPEG-4 format.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                Context appContext = com.bumptech.glide.AppGlobals.context;
                                ContentResolver contentResolver = appContext.getContentResolver();
                                muxerEncoder.outputDescriptor = contentResolver.openFileDescriptor(muxerEncoder.outputUri, "w");
                                com.google.android.gms.ads.internal.client.FrameAnimHelpers.beforeMuxerOpen();
                                muxerEncoder.muxer = com.google.android.gms.internal.ads.MuxerOpener.openMp4(muxerEncoder.outputDescriptor.getFileDescriptor());
                            } else {
                                muxerEncoder.muxer = new MediaMuxer(muxerEncoder.outputUri.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            status = false;
                        }
                        if (status) {
                            // Output draining runs on its own thread, started only once both the
                            // encoder and the muxer exist.
                            new EncoderThread(muxerEncoder).start();
                        }
                    } else {
                        // Without an EGL holder there is no surface to render into, so the export
                        // fails.
                        status = false;
                    }
                }
                Handler handler = recorder.handler;
                if (status) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e3) {
                        e3.printStackTrace();
                    }
                    // The layer is loaded with the project's materials, and the renderer gets its
                    // GL setup and one initial frame before the loop.
                    MaterialLayer materialLayer = new MaterialLayer();
                    materialLayer.onUpdate(recorder.project, ProjectEvent.MATERIAL_CHANGE);
                    PlayRenderer playRenderer = new PlayRenderer();
                    recorder.renderer = playRenderer;
                    playRenderer.setMaterialLayer(materialLayer);
                    // playNextFrame on this player returns the new position, which the loop
                    // publishes as videoPositionUs for the audio thread.
                    ProjectPlayer projectPlayer = new ProjectPlayer(recorder.project, recorder.frameDurationMs);
                    projectPlayer.renderers.add(recorder.renderer);
                    recorder.renderer.onSurfaceCreated();
                    recorder.renderer.onSurfaceChanged(recorder.width, recorder.height);
                    recorder.renderer.onDrawFrame();
                    Objects.requireNonNull(codingListener);
                    // Start is posted only after the renderer is ready; action 1 maps to start().
                    handler.post(new ListenerNotifier(codingListener, 1));
                    // A sample rate of -1 means no audio, so the audio side counts as done without
                    // starting an audio thread.
                    if (recorder.sampleRate == -1) {
                        recorder.audioFinished = true;
                    } else {
                        new Thread(new AudioExportTask(recorder, 0)).start();
                    }
                    recorder.startTimeMs = System.currentTimeMillis();
                    // Each pass first submits the frame drawn on the previous pass, then advances
                    // and draws the next one, so a frame is swapped with the position it was drawn
                    // for, one pass later.
                    do {
                        MuxerEncoder encoder = recorder.encoder;
                        if (encoder == null || !recorder.recording) {
                            break;
                        }
                        long drawnPositionUs = recorder.videoPositionUs;
                        // -1 means no position has been published yet, so nothing is swapped.
                        if (drawnPositionUs != -1) {
                            EglHolder holder = encoder.glHolder;
                            if (holder != null) {
                                // presentation time is given in nanoseconds
                                EGLExt.eglPresentationTimeANDROID((EGLDisplay) holder.display, (EGLSurface) holder.eglSurface, 1000000L * drawnPositionUs);
                                EglHolder.checkEglError("eglPresentationTimeANDROID");
                                EglHolder eglHolder3 = encoder.glHolder;
                                EGL14.eglSwapBuffers((EGLDisplay) eglHolder3.display, (EGLSurface) eglHolder3.eglSurface);
                                EglHolder.checkEglError("eglSwapBuffers");
                            }
                        }
                        recorder.videoPositionUs = projectPlayer.playNextFrame();
                        recorder.renderer.onDrawFrame();
                        // An unchanged position means playback stalled or ended, so recording
                        // stops; the audio loop checks the same flag and stops too.
                        if (recorder.videoPositionUs == drawnPositionUs) {
                            recorder.recording = false;
                        }
                        recorder.reportProgress(duration);
                    } while (recorder.videoPositionUs < duration);
                    // videoFinished is set after the player is released and before finish(),
                    // matching the audio side's order.
                    projectPlayer.release();
                    recorder.videoFinished = true;
                    recorder.finish();
                    return;
                }
                // On the failure path the encoder is released and the listener gets onError 300 ms
                // later through action 0.
                recorder.encoder.release();
                Objects.requireNonNull(codingListener);
                handler.postDelayed(new ListenerNotifier(codingListener, 0), 300L);
                return;
            case 1:
                com.applovin.exoplayer2.m.n_2.a_2.h((com.applovin.exoplayer2.m.n_2.a_2) this.target, this.argument, this.time);
                return;
            case 2:
                s_2.c((s_2) this.target, (Context) this.argument, this.time);
                return;
            default:
                com.applovin.impl.sdk.e.d_2.a((com.applovin.impl.sdk.e.d_2) this.target, (Thread) this.argument, this.time);
                return;
        }
    }
}
