/*
 * Shared fixture for the playback tests. It writes media files under the app's files folder and
 * registers raw tracks for them with Robolectric's extractor shadow. It also registers a
 * pass-through raw decoder with the codec shadow. open resets both shadows, builds the media,
 * starts the editor, swaps the media into a four-cell layout on the editor's background runner,
 * and then attaches background music. The TimedExtractor shadow derives each sample's time from
 * its byte position, so decoders see rising timestamps and can seek.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.pipcamera.photoeditor.gridcollage.materials.BGAudioMaterial;
import builder.MaterialFactory;
import track.SpeedMedia;

/**
 * Opens the editor from its intent with a video, a GIF and a picture in a four-cell layout and a
 * background music. Video and music are raw samples served by the host's media shadows: the
 * extractor below adds the sample times, flags and seeks that the stock shadow leaves at 0.
 */
final class PlaybackEditor {

    /**
     * A 4x4 I420 frame is 16 luma bytes plus two 2x2 chroma planes of 4 bytes each: 16 + 4 + 4 =
     * 24.
     */
    static final int VIDEO_FRAME = 24; // one 4x4 I420 frame
    /**
     * 50 frames × 40 ms = 2,000,000 µs.
     */
    static final long VIDEO_US = 2000000L; // 50 frames at 25 fps
    /**
     * Music sample rate in Hz, used for both the sample count and the audio format.
     */
    static final int RATE = 8000;

    private PlaybackEditor() {
    }

    /** Sample times follow the read position: each track's samples are KEY_MAX_INPUT_SIZE bytes over its duration. */
    @Implements(MediaExtractor.class)
    public static class TimedExtractor extends ShadowMediaExtractor {

        /**
         * Reads the stock shadow's private fields by name. With no track selected the index is
         * negative and null is returned.
         */
        private Object track() {
            int index = ReflectionHelpers.getField(this, "selectedTrackIndex");
            List<?> tracks = ReflectionHelpers.getField(this, "tracks");
            return index < 0 ? null : tracks.get(index);
        }

        /**
         * Byte read position of the selected track. Callers check a track is selected first, since
         * a negative index would throw here.
         */
        private int position() {
            int[] positions = ReflectionHelpers.getField(this, "trackSampleReadPositions");
            return positions[(int) ReflectionHelpers.getField(this, "selectedTrackIndex")];
        }

        /**
         * Integer microseconds per byte. For the video this is 2,000,000 / 1,200 = 1,666, so a
         * 24-byte frame spans 39,984 µs, just under 40 ms.
         */
        private static long usPerByte(Object track) {
            MediaFormat format = ReflectionHelpers.getField(track, "format");
            byte[] data = ReflectionHelpers.getField(track, "sampleData");
            return format.getLong(MediaFormat.KEY_DURATION) / data.length;
        }

        @Implementation
        protected long getSampleTime() {
            Object track = track();
            // With no track, or once the read position passes the last byte, -1 is returned, the
            // end-of-stream value of MediaExtractor.
            if (track == null || position() >= ((byte[]) ReflectionHelpers.getField(track, "sampleData")).length) {
                return -1;
            }
            // Frame 10 starts at byte 240, so its time is 240 × 1,666 = 399,840 µs.
            return position() * usPerByte(track);
        }

        @Implementation
        protected int getSampleFlags() {
            // Every sample of a selected track is flagged as a sync frame, so any sample is a
            // valid seek target.
            return track() == null ? 0 : MediaExtractor.SAMPLE_FLAG_SYNC;
        }

        @Implementation
        protected void seekTo(long timeUs, int mode) {
            Object track = track();
            if (track == null) {
                return;
            }
            MediaFormat format = ReflectionHelpers.getField(track, "format");
            // The mode is ignored: the time becomes a byte offset rounded down to a whole sample
            // of KEY_MAX_INPUT_SIZE bytes.
            int sample = format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
            int[] positions = ReflectionHelpers.getField(this, "trackSampleReadPositions");
            long bytes = timeUs / usPerByte(track);
            // For example, 400,000 µs / 1,666 gives 240 bytes, and 240 / 24 × 24 = 240, which is
            // the start of frame 10.
            positions[(int) ReflectionHelpers.getField(this, "selectedTrackIndex")] = (int) (bytes / sample * sample);
        }
    }

    /**
     * Creates the media folder on every call, so writers can rely on it existing.
     */
    static File dir() {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "media");
        dir.mkdirs();
        return dir;
    }

    /**
     * Returns the absolute path, which the extractor shadow keys its track by.
     */
    private static String write(String name, byte[] data) throws IOException {
        File file = new File(dir(), name);
        try (FileOutputStream os = new FileOutputStream(file)) {
            os.write(data);
        }
        return file.getAbsolutePath();
    }

    /** 50 frames whose luma is the frame number; the host's decoder passes raw frames through. */
    static String video() throws IOException {
        // The file on disk stays empty. The samples are registered with the extractor shadow under
        // its path.
        String path = write("clip.mp4", new byte[0]);
        byte[] frames = new byte[50 * VIDEO_FRAME];
        for (int f = 0; f < 50; f++) {
            // Only the 16 luma bytes of frame f are set to f. The chroma bytes stay 0.
            Arrays.fill(frames, f * VIDEO_FRAME, f * VIDEO_FRAME + 16, (byte) f);
        }
        MediaFormat format = MediaFormat.createVideoFormat("video/raw", 4, 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        format.setLong(MediaFormat.KEY_DURATION, VIDEO_US);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, VIDEO_FRAME);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, frames);
        // The decoder copies each 24-byte input buffer to a 24-byte output unchanged.
        ShadowMediaCodec.addDecoder("video/raw", new ShadowMediaCodec.CodecConfig(VIDEO_FRAME, VIDEO_FRAME,
                (in, out) -> out.put(in)));
        return path;
    }

    /** Mono raw PCM at a constant level. */
    static String music(long durationMs) throws IOException {
        String path = write("music.wav", new byte[0]);
        // For 1500 ms: 8000 × 1500 / 1000 = 12,000 samples of 16-bit little-endian PCM, which is
        // 24,000 bytes.
        int count = (int) (RATE * durationMs / 1000);
        ByteBuffer bytes = ByteBuffer.allocate(count * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < count; i++) {
            bytes.putShort((short) 1000);
        }
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, RATE, 1);
        format.setLong(MediaFormat.KEY_DURATION, durationMs * 1000);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 512);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, bytes.array());
        return path;
    }

    /** Two 4x4 frames of 100 ms each (the legacy engine's GIF test data). */
    static String gif() throws Exception {
        // The GIF bytes come from a method looked up by class and method name. setAccessible lets
        // the call through whatever access the method declares.
        Method solid = Class.forName("mobi.alriro.ffplayerlib.LegacyGifData").getDeclaredMethod("solidFrames", int.class, int[].class);
        solid.setAccessible(true);
        return write("moving.gif", (byte[]) solid.invoke(null, 100, new int[]{0xff0000, 0x00ff00}));
    }

    static String picture() throws IOException {
        File file = new File(dir(), "still.png");
        // The new image is all zero pixels, so an 8x8 black PNG is written.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getAbsolutePath();
    }

    /** The editor in edit mode, as HomeActivity opens it, with the three media in template 5 and the music. */
    static CameraActivity open(long musicMs) throws Exception {
        // Clears the shadows so tracks and decoders from an earlier test don't answer for these
        // paths.
        ShadowMediaExtractor.reset();
        ShadowMediaCodec.clearCodecs();
        // The paths are passed to swapMedia in the order video, GIF, picture.
        List<String> paths = new ArrayList<>(Arrays.asList(video(), gif(), picture()));
        String music = music(musicMs);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)
                .putExtra(GalleryActivity.START_ACTIVITY_KEY, HomeActivity.EDIT_ACTIVITY);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        // the picker's files are put in on the editor's background runner, as after the gallery
        activity.projectX.setMagazineNumber(5);
        activity.disposeTask.execute(() -> activity.swapMedia((SpaceMaterial) activity.layoutMaterial.getChild(0), paths, true));
        // (the main looper stays still meanwhile: its posted project events would search the tree at the same time)
        for (int i = 0; i < 500 && !(activity.inputMaterials.size() == 3 && activity.layoutMaterial.getChildSize() == 4); i++) {
            Thread.sleep(20);
        }
        await(() -> activity.inputMaterials.size() == 3 && activity.layoutMaterial.getChildSize() == 4, 1000);
        MediaPath musicPath = MaterialFactory.createMediaPath(music);
        BGAudioMaterial bg = new BGAudioMaterial();
        // The music covers 0 to musicMs on the project timeline.
        bg.setMediaPart(new SpeedMedia(musicPath, 0, musicMs));
        bg.setStartTime(0);
        bg.setEndTime(musicMs);
        activity.projectX.getRootMaterial().addChild(bg);
        // The material is both added under the root and set as the project's background audio.
        activity.projectX.setBgAudioMaterial(bg);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static void await(BooleanSupplier done, long ms) throws InterruptedException {
        // Polls every 10 ms by wall clock, draining the main looper each time, until the condition
        // holds or ms milliseconds pass. The assertion after the loop fails on timeout.
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }
}
