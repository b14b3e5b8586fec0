package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.altevo.VideoMediaSource;
import biz.renvania.ffplayerlibx.PlayTime;

/** At the end of the project (its longest media, the 2 s video) playback stops at 0 and the play button returns; played again, the video starts over. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaybackEditor.TimedExtractor.class)
public class PlaybackEndTest {

    @Test
    public void endOfProjectStopsPlayback() throws Exception {
        CameraActivity activity = PlaybackEditor.open(1500);
        assertEquals(2000, activity.projectX.getDuration());
        PlayTime time = activity.playView.getPlayTime();
        activity.playButton.performClick();
        PlaybackEditor.await(() -> time.getTimestamp() > 1500, 5000);

        PlaybackEditor.await(() -> !activity.playing, 3000);
        assertEquals(View.VISIBLE, activity.playButton.getVisibility());
        assertFalse(activity.playView.getMaterialPlayView().getPlayer().isPlay());
        Thread.sleep(300);
        assertEquals(0, time.getTimestamp());

        // played again from the start, the video decodes from its start again
        VideoMediaSource video = (VideoMediaSource) activity.inputMaterials.get(0).getMediaPart().getSource();
        activity.playButton.performClick();
        PlaybackEditor.await(() -> time.getTimestamp() > 500, 3000);
        PlaybackEditor.await(() -> video.currentPts > 300 && video.currentPts < 1000, 3000);
    }
}
