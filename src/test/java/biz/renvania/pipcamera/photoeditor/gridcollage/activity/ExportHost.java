/*
 * Serves the export tests as the device's encoding side under Robolectric: install registers an
 * H.264 and an AAC encoder whose output is their input unchanged, and resets the shared static
 * state. When the export asks for an input surface, the Codec implementation records itself and
 * its format. From then on, each eglSwapBuffers of the Egl implementation pushes one frame into
 * that codec at the time last given to eglPresentationTimeANDROID; the Egl implementation hands
 * out fixed handles and reports success. install must run before the export starts, since it
 * clears the codec, format, frame count and hold flag that the tests later read.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The device's video encoder for the export tests: an H.264 and an AAC encoder in the codec list,
 * whose encoded samples are the input bytes. The H.264 one takes its frames from an input surface
 * as a device does: each EGL swap on the window surface over it queues a frame at the presentation
 * time set before, the first one preceded by the codec config; end of input queues the end of
 * stream. A frame that finds the encoder busy waits a little for it, then is dropped.
 */
final class ExportHost {

    /**
     * The codec whose input surface the export made. Swaps on any thread feed it, so it is
     * volatile, like the other fields read across the test, export and muxer threads.
     */
    static volatile Codec surfaceEncoder;
    /**
     * The format the encoder was configured with, read from its inputFormat field; the tests check
     * width, height and bit rate on it.
     */
    static volatile MediaFormat videoFormat;
    /**
     * Time stamp in microseconds for every sample queued next, config and end of stream included.
     */
    static volatile long presentationUs;
    /**
     * Counts only frames that reached the encoder; a frame given up by offer is not counted.
     */
    static volatile int frames;
    /** While set, a swap waits: the export thread stays inside a frame. */
    static volatile boolean held;

    /**
     * Codec info per MIME type, for getCodecInfo; cleared by install so that a new AVC level
     * replaces the old one.
     */
    private static final Map<String, MediaCodecInfo> INFOS = new HashMap<>();

    private ExportHost() {
    }

    static void install() {
        install(MediaCodecInfo.CodecProfileLevel.AVCLevel52);
    }

    /** The H.264 encoder takes frames up to the size that the given level allows. */
    static void install(int avcLevel) {
        surfaceEncoder = null;
        videoFormat = null;
        frames = 0;
        held = false;
        INFOS.clear();
        // Only the level varies between installs; the profile is always High and the advertised
        // size is 4096x4096.
        MediaCodecInfo.CodecProfileLevel avc = new MediaCodecInfo.CodecProfileLevel();
        avc.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        avc.level = avcLevel;
        add(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 4096, 4096), avc,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        MediaCodecInfo.CodecProfileLevel aac = new MediaCodecInfo.CodecProfileLevel();
        aac.profile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
        add(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2), aac, 0);
    }

    private static void add(MediaFormat format, MediaCodecInfo.CodecProfileLevel level, int colorFormat) {
        String mime = format.getString(MediaFormat.KEY_MIME);
        // Each encoder advertises one profile and level and, for video, only the surface color
        // format; a zero colorFormat, as for AAC, leaves the list empty.
        MediaCodecInfo info = MediaCodecInfoBuilder.newBuilder().setName("host." + mime).setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                        .setIsEncoder(true).setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level})
                        .setColorFormats(colorFormat == 0 ? new int[0] : new int[]{colorFormat}).build())
                .build();
        INFOS.put(mime, info);
        ShadowMediaCodecList.addCodec(info);
        // The encoder's transform copies each input buffer to its output, so the muxed samples are
        // exactly the bytes that queue put in.
        ShadowMediaCodec.addEncoder(mime, new ShadowMediaCodec.CodecConfig(65536, 65536, (in, out) -> out.put(in)));
    }

    @Implements(MediaCodec.class)
    public static class Codec extends ShadowMediaCodec {
        private String type;
        private boolean configSent;
        private boolean endPending;

        @Override
        @Implementation
        protected void __constructor__(String name, boolean nameIsType, boolean encoder) {
            // The name is kept as the key into INFOS, so getCodecInfo finds an entry when the
            // codec was created by MIME type.
            type = name;
            super.__constructor__(name, nameIsType, encoder);
        }

        @Implementation
        protected MediaCodecInfo getCodecInfo() {
            return INFOS.get(type);
        }

        @Implementation
        protected Surface createInputSurface() {
            // Publishes this codec to swaps; a swap before this call feeds no encoder.
            surfaceEncoder = this;
            videoFormat = ReflectionHelpers.getField(this, "inputFormat");
            return new Surface(new SurfaceTexture(false));
        }

        @Implementation
        protected synchronized void signalEndOfInputStream() {
            // the end follows the frames still in the encoder: it goes in once the muxer thread hands one back
            endPending = !queue(new byte[0], MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }

        @Override
        @Implementation
        protected synchronized void releaseOutputBuffer(int index, boolean render) {
            // Runs under the same lock as signalEndOfInputStream, so endPending and the retry
            // never interleave with another queue call on this codec.
            super.releaseOutputBuffer(index, render);
            if (endPending) {
                endPending = !queue(new byte[0], MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
        }

        void swap() {
            // The config sample precedes only the first queued frame. If it finds no free buffer
            // in time, the next swap tries it again, and this swap's frame is still offered.
            if (!configSent) {
                configSent = offer(new byte[]{0, 0, 0, 1, 0x67}, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
            }
            // The frame's last byte is frames cast to byte, so it wraps: a count of 300 gives 44.
            if (offer(new byte[]{0, 0, 0, 1, 0x65, (byte) frames}, 0)) {
                frames++;
            }
        }

        /** A busy encoder makes the swap wait a little, as a full surface queue does; then the frame is dropped. */
        private boolean offer(byte[] sample, int flags) {
            // 50 tries with 2 ms sleeps hold the swap for about 100 ms at most before the sample
            // is given up; an interrupt gives it up at once.
            for (int i = 0; i < 50; i++) {
                if (queue(sample, flags)) {
                    return true;
                }
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    return false;
                }
            }
            return false;
        }

        private synchronized boolean queue(byte[] sample, int flags) {
            // An empty list means no input buffer is free: the sample is not queued, and the
            // caller decides whether to retry.
            List<Integer> free = ReflectionHelpers.getField(this, "inputBuffersPendingQueuing");
            if (free.isEmpty()) {
                return false;
            }
            int index = free.get(0);
            ByteBuffer[] inputs = ReflectionHelpers.getField(this, "inputBuffers");
            // clear resets position and limit so the sample starts at offset 0, which matches the
            // offset and size passed on.
            inputs[index].clear();
            inputs[index].put(sample);
            native_queueInputBuffer(index, 0, sample.length, presentationUs, flags);
            return true;
        }
    }

    /** EGL over the encoder's input surface. */
    @Implements(EGL14.class)
    public static class Egl {
        private static <T> T handle(Class<T> type) {
            // Every EGL object is built through its long-handle constructor with handle 1, so all
            // displays, configs, contexts and surfaces carry the same handle.
            return ReflectionHelpers.callConstructor(type, ClassParameter.from(long.class, 1L));
        }

        @Implementation
        protected static EGLDisplay eglGetDisplay(int displayId) {
            return handle(EGLDisplay.class);
        }

        @Implementation
        protected static boolean eglInitialize(EGLDisplay display, int[] major, int majorOffset, int[] minor, int minorOffset) {
            return true;
        }

        @Implementation
        protected static boolean eglChooseConfig(EGLDisplay display, int[] attribs, int attribsOffset, EGLConfig[] configs,
                int configsOffset, int configSize, int[] numConfig, int numConfigOffset) {
            // Always reports exactly one matching config, whatever attributes were asked for.
            configs[configsOffset] = handle(EGLConfig.class);
            numConfig[numConfigOffset] = 1;
            return true;
        }

        @Implementation
        protected static EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attribs, int offset) {
            return handle(EGLContext.class);
        }

        @Implementation
        protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attribs, int offset) {
            return handle(EGLSurface.class);
        }

        @Implementation
        protected static boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
            return true;
        }

        @Implementation
        protected static int eglGetError() {
            return EGL14.EGL_SUCCESS;
        }

        @Implementation
        protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
            // Polls every 5 ms while held, keeping the export thread inside this swap; an
            // interrupt returns false without queuing a frame.
            while (held) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return false;
                }
            }
            // Read once into a local, so a concurrent install clearing the field cannot null it
            // between the check and the call.
            Codec encoder = surfaceEncoder;
            if (encoder != null) {
                encoder.swap();
            }
            return true;
        }
    }

    @Implements(EGLExt.class)
    public static class EglExt {
        @Implementation
        protected static boolean eglPresentationTimeANDROID(EGLDisplay display, EGLSurface surface, long nsecs) {
            // Nanoseconds to microseconds, truncated: 33,333,333 ns becomes 33,333 µs.
            presentationUs = nsecs / 1000;
            return true;
        }
    }
}
