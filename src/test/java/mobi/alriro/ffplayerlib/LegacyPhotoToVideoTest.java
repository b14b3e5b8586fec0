package mobi.alriro.ffplayerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.bumptech.glide.c_2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import mobi.alriro.ffplayerlib.core.PhotoToVideoRecorder;
import mobi.alriro.ffplayerlib.core.VideoCodingListener;
import mobi.alriro.ffplayerlib.core.VideoOutputSize;
import mobi.alriro.ffplayerlib.core.VideoProject;
import mobi.alriro.ffplayerlib.part.PicPart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A slideshow VideoProject with one picture part records a short video file through PhotoToVideoRecorder. */
@RunWith(RobolectricTestRunner.class)
public class LegacyPhotoToVideoTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pictureProjectRecordsAVideoFile() throws Exception {
        File picture = tmp.newFile("picture.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream os = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        // MediaStore creates the Movies sub-folder when the entry is inserted; the host has none.
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), c_2.b).mkdirs();

        VideoProject project = new VideoProject();
        project.setSlideshow(true);
        project.setFrameWaitTime(40);
        project.setVideoScale(1f);
        project.setOutputSize(VideoOutputSize.DPI_480);
        PicPart picPart = new PicPart(10);
        picPart.setImagePath(picture.getPath());
        project.addPicPart(picPart);
        assertEquals(10, project.getLengthInFrames());
        assertEquals(400, project.getLengthInTime());

        String[] paths = new String[project.getLengthInFrames()];
        Arrays.fill(paths, picture.getPath());
        PhotoToVideoRecorder recorder = new PhotoToVideoRecorder(project, paths);
        final int[] progress = {-1};
        final boolean[] state = new boolean[3]; // started, stopped, error
        recorder.startCodeing(new VideoCodingListener() {
            @Override
            public void start() {
                state[0] = true;
            }

            @Override
            public void codingProgress(int permille) {
                progress[0] = permille;
            }

            @Override
            public void stop() {
                state[1] = true;
            }

            @Override
            public void onError() {
                state[2] = true;
            }
        });
        long deadline = System.currentTimeMillis() + 30000;
        while (!state[1] && !state[2] && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertFalse("error", state[2]);
        assertTrue(state[0]);
        assertTrue("stopped", state[1]);
        assertEquals(1000, progress[0]);
        File video = new File(project.getVideoOutPath());
        assertTrue(video.getPath(), video.isFile());
        assertTrue(video.length() > 0);
    }
}
