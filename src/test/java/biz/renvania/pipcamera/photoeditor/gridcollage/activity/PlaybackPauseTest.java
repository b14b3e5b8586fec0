/*
 * Drives one play, pause and resume cycle on the editor that PlaybackEditor opens. The play button
 * starts it, and the test waits until both the play clock and the video source's currentPts have
 * moved, then taps the play view. While paused it takes a baseline, counts bytes written to the
 * shadow audio track, and checks that clock, video position and sound all stay still over a
 * further wait. A second tap must set playing again and carry the clock past the paused time.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;

import app.altevo.VideoMediaSource;
import biz.renvania.ffplayerlibx.PlayTime;

/** A tap on the playing collage pauses it: the clock, the decoded video and the sound stay where they are. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaybackEditor.TimedExtractor.class)
public class PlaybackPauseTest {

    @Test
    public void tapPausesClockAndSources() throws Exception {
        CameraActivity activity = PlaybackEditor.open(1500);
        VideoMediaSource video = (VideoMediaSource) activity.inputMaterials.get(0).getMediaPart().getSource();
        PlayTime time = activity.playView.getPlayTime();
        activity.playButton.performClick();
        // Both thresholds must pass before the pause, so a clock and decoder that are really
        // moving get stopped.
        PlaybackEditor.await(() -> time.getTimestamp() > 400 && video.currentPts > 200, 5000);

        activity.playView.performClick();
        assertFalse(activity.playing);
        assertEquals(View.VISIBLE, activity.playButton.getVisibility());
        assertFalse(activity.playView.getMaterialPlayView().getPlayer().isPlay());
        // The 200 ms sleep lets work already in flight settle before the baseline is read, so a
        // late last step does not break the equality checks.
        Thread.sleep(200);
        long pausedAt = time.getTimestamp();
        long pts = video.currentPts;
        int[] written = new int[1];
        // Added only after the baseline, so every counted byte was written during the paused
        // window.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> written[0] += data.length);
        Thread.sleep(400);
        assertEquals(pausedAt, time.getTimestamp());
        assertEquals(pts, video.currentPts);
        assertEquals(0, written[0]);
        // The clock stopped short of the value passed to open, so playback did not merely run out.
        assertTrue(pausedAt < 1500);

        // a second tap plays on from there
        activity.playView.performClick();
        assertTrue(activity.playing);
        PlaybackEditor.await(() -> time.getTimestamp() > pausedAt + 200, 3000);
    }
}
