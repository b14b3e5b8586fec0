package mobi.alriro.ffplayerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import mobi.alriro.ffplayerlib.core.AudioGrabber;
import mobi.alriro.ffplayerlib.core.VideoGrabber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/** The decoders on MediaExtractor + MediaCodec: YUV planes of a video frame; PCM frames with volume, fade and speed. */
@RunWith(RobolectricTestRunner.class)
public class LegacyDecoderTest {

    private static final int RATE = 8000;

    /** one second of mono raw PCM at a constant level; the host's codec passes raw data through */
    private static String track(String path) {
        short[] pcm = new short[RATE];
        java.util.Arrays.fill(pcm, (short) 1000);
        ByteBuffer bytes = ByteBuffer.allocate(pcm.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        bytes.asShortBuffer().put(pcm);
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, RATE, 1);
        format.setLong(MediaFormat.KEY_DURATION, 1000000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, bytes.array());
        return path;
    }

    private static short[] samples(byte[] frame) {
        ShortBuffer buffer = ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        short[] out = new short[buffer.remaining()];
        buffer.get(out);
        return out;
    }

    @Test
    public void framesCarryVolumeFadeAndSpeed() {
        AudioGrabber grabber = new AudioGrabber(track("/music/level.raw"));
        grabber.start();
        assertEquals(1000000L, grabber.getLengthInTime());
        assertEquals(RATE, grabber.getLengthInSamples());

        grabber.setVolume(0.5f);
        short[] first = samples(grabber.readSample());
        assertEquals(grabber.getAudioFrameSize(), first.length);
        assertEquals(500, first[10]);
        assertEquals(128.0, grabber.getNowAudioPlayTime(), 0.01);

        // a one-second fade-in that began at 0.1 s: 2.8 % of the level at 0.128 s, rising through the frame
        grabber.setVolume(1f);
        grabber.setFadeInTime(0.1f, 1f);
        short[] fading = samples(grabber.readSample());
        assertEquals(28, fading[0], 1);
        assertTrue(fading[1000] > fading[0] && fading[1000] < 1000);

        // double speed takes two frames of source per output frame
        grabber.setFadeInTime(0, 0);
        grabber.setAudioSpeed(2f);
        double before = grabber.getNowAudioPlayTime();
        assertNotNull(grabber.readSample());
        assertEquals(before + 256, grabber.getNowAudioPlayTime(), 0.01);

        // the rest of the second runs out
        while (grabber.readSample() != null) {
            assertTrue(grabber.getNowAudioPlayTime() <= 1000);
        }
        assertNull(grabber.readSample());
        assertEquals(-1, grabber.getReadFrameRET());
        grabber.release();
    }

    @Test
    public void videoFrameComesOutAsYuvPlanes() {
        // one 4x4 I420 frame: luma 0..15, U all 100, V all 200
        byte[] frame = new byte[24];
        for (int i = 0; i < 16; i++) {
            frame[i] = (byte) i;
        }
        java.util.Arrays.fill(frame, 16, 20, (byte) 100);
        java.util.Arrays.fill(frame, 20, 24, (byte) 200);
        MediaFormat format = MediaFormat.createVideoFormat("video/raw", 4, 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        format.setLong(MediaFormat.KEY_DURATION, 40000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/movies/one.raw"), format, frame);

        VideoGrabber grabber = new VideoGrabber("/movies/one.raw");
        grabber.start();
        assertEquals(4, grabber.getImageWidth());
        assertEquals(1, grabber.getLengthInFrames());
        assertEquals(-1, grabber.getPlayPTS());
        byte[][] planes = {new byte[16], new byte[4], new byte[4]};
        grabber.readFrameYUV(planes);
        assertEquals(0, grabber.getPlayPTS());
        assertEquals(13, planes[0][13]);
        assertEquals(100, planes[1][3]);
        assertEquals((byte) 200, planes[2][0]);
        // past the last frame the play time reports the end
        grabber.readFrameYUV(planes);
        assertEquals(-2, grabber.getPlayPTS());
        grabber.release();
    }
}
