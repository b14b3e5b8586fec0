/*
 * Opens the same editor as the pause test and takes three sources: the first two input materials
 * as a video and a GIF, and the background audio material as music. It then presses play and
 * checks the playing flag and the hidden button at once. PlaybackEditor.await then polls until the
 * clock, the video's decode position, the GIF's frame index and the music's cache have moved. It
 * waits the same way for the peak audio sample, and finally reads the time label.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;

import app.altevo.AudioMediaSource;
import app.altevo.GifMedia;
import app.altevo.VideoMediaSource;

/** Play: the clock runs, the video decodes forward, the GIF shows its frames, the music plays, the label shows the time. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaybackEditor.TimedExtractor.class)
public class PlaybackPlayTest {

    @Test
    public void playAdvancesTimeSourcesAndLabel() throws Exception {
        CameraActivity activity = PlaybackEditor.open(1500);
        assertEquals(View.VISIBLE, activity.playButton.getVisibility());
        VideoMediaSource video = (VideoMediaSource) activity.inputMaterials.get(0).getMediaPart().getSource();
        GifMedia gif = (GifMedia) activity.inputMaterials.get(1).getMediaPart().getSource();
        AudioMediaSource music = (AudioMediaSource) activity.projectX.getBgAudioMaterial().getMediaPart().getSource();

        int[] loudest = new int[1];
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            // Reads each byte pair as a little-endian signed 16-bit sample, low byte masked and
            // high byte shifted, and keeps the largest; e.g. bytes 0xE8, 0x03 give 1000. The i + 1
            // bound skips an odd trailing byte.
            for (int i = 0; i + 1 < data.length; i += 2) {
                loudest[0] = Math.max(loudest[0], (short) ((data[i] & 0xff) | (data[i + 1] << 8)));
            }
        });
        activity.playButton.performClick();
        assertTrue(activity.playing);
        assertEquals(View.GONE, activity.playButton.getVisibility());

        PlaybackEditor.await(() -> activity.playView.getPlayTime().getTimestamp() > 700, 5000);
        PlaybackEditor.await(() -> video.currentPts > 300, 3000);
        assertTrue(gif.lastFrameIndex >= 0);
        assertTrue(music.getCachedTime() > 300);
        // the music's level reaches the audio device
        PlaybackEditor.await(() -> loudest[0] == 1000, 2000);
        String label = activity.playTimeText.getText().toString();
        // One digit, a dot, three digits and s, e.g. 0.812s, but not the zero reading, so the
        // label was refreshed while playing.
        assertTrue(label, label.matches("\\d\\.\\d{3}s") && !label.equals("0.000s"));
    }
}
