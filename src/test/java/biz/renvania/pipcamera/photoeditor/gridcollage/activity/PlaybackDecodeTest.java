package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;

import app.altevo.PlaybackCore;
import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import builder.MaterialFactory;
import render.SurfaceLayer;

/** The surface decoder core: DecodeThread decodes up to the playhead into the surface, measures its seek window, and releases all on reset. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaybackEditor.TimedExtractor.class)
public class PlaybackDecodeTest {

    /** a video source on the core, decoding once frames are asked for */
    static class SurfaceVideo extends PlaybackCore {
        SurfaceVideo() {
            super(0, 0);
        }

        @Override
        public void onInit(MediaPath path) {
            try {
                openVideoTrack(path);
            } catch (IOException e) {
                failed = true;
            }
        }

        @Override
        public long computeFrame(PlayTime time) {
            startDecoder();
            return time.getTimestamp();
        }

        @Override
        public long computeFrameCached(PlayTime time) {
            startDecoder();
            return time.getTimestamp();
        }
    }

    @Test
    public void decodesToPlayheadIntoSurfaceAndReleases() throws Exception {
        ShadowMediaExtractor.reset();
        ShadowMediaCodec.clearCodecs();
        SurfaceVideo video = new SurfaceVideo();
        video.init(MaterialFactory.createMediaPath(PlaybackEditor.video()));
        assertEquals(2000, video.sourceTime);
        assertEquals(40.0, video.speed, 0.01);
        // the GL thread's texture (GL draws nothing here)
        SurfaceLayer layer = (SurfaceLayer) video.glTexture;
        layer.textureId = 1;
        layer.surfaceTexture = new SurfaceTexture(1);

        PlayTime time = new PlayTime().setTimestamp(400).setPlaying(true);
        video.getFrame(time);
        PlaybackEditor.await(() -> video.playPosition >= 380, 5000);
        // every sample is a key frame 40 ms apart: not wider than a frame, so a short source seeks within itself
        assertEquals(2000, video.seekWindow);
        Thread.sleep(200);
        assertTrue(video.playPosition + " ahead", video.playPosition <= 400 + 40);
        assertEquals(video.playPosition, layer.position);

        time.setTimestamp(1200);
        PlaybackEditor.await(() -> video.playPosition >= 1180, 5000);

        video.reset();
        PlaybackEditor.await(() -> video.decodeThread == null, 3000);
        assertNull(video.codec);
        assertNull(video.extractor);
        assertTrue(layer.released);
    }
}
