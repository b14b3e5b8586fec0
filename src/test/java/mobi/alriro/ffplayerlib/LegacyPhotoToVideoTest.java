/*
 * Builds VideoProjects from solid-colour PNG picture parts and records them. Through a
 * VideoCodingListener it checks that recording starts, reaches 1000 permille, stops without error
 * and leaves a non-empty file at the project's output path. One test adds a raw audio track that
 * begins after the first picture; another checks how FilterPartHandler splits a long filter when a
 * shorter one is set inside it. While recording runs, the test polls, idling the main looper
 * between short sleeps, until it sees a stop or an error or 30 s pass.
 */
package mobi.alriro.ffplayerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaFormat;
import android.os.Environment;

import com.bumptech.glide.AppGlobals;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import mobi.alriro.ffplayerlib.core.AddMusicPart;
import mobi.alriro.ffplayerlib.core.AudioSource;
import mobi.alriro.ffplayerlib.core.MultipleFilterPart;
import mobi.alriro.ffplayerlib.core.PhotoToVideoRecorder;
import mobi.alriro.ffplayerlib.core.PicRecorder;
import mobi.alriro.ffplayerlib.core.Recorder;
import mobi.alriro.ffplayerlib.core.VideoCodingListener;
import mobi.alriro.ffplayerlib.core.VideoOutputSize;
import mobi.alriro.ffplayerlib.core.VideoProject;
import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.ffplayerlib.part.FilterPartHandler;
import mobi.alriro.ffplayerlib.part.PicPart;
import mobi.alriro.ffplayerlib.resource.BlurBackgroundRes;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/** A slideshow VideoProject of picture parts records a short video file through PhotoToVideoRecorder and PicRecorder. */
@RunWith(RobolectricTestRunner.class)
public class LegacyPhotoToVideoTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aFilterPutInsideAFlashingFilterLeavesTheFlashingOnEitherSide() {
        VideoProject project = new VideoProject();
        FilterPartHandler handler = new FilterPartHandler(project, AppGlobals.context);
        handler.createFilterPart(GPUFilterType.VIDEO_INVERT, 0, 3000);
        // Setting NOFILTER over 1000–2000 inside a 0–3000 VIDEO_INVERT filter leaves the invert in
        // effect after it; the last part in the list covers 2001–3000.
        handler.changeFilterPart(new FilterPart(GPUFilterType.NOFILTER, 1000, 2000));

        FilterPart tail = project.getFilterPartList().get(project.getFilterPartList().size() - 1);
        assertEquals(2001, tail.getStartTime());
        assertEquals(3000, tail.getEndTime());
        // The remainder is a MultipleFilterPart that still reports VIDEO_INVERT.
        assertTrue(tail instanceof MultipleFilterPart);
        assertEquals(GPUFilterType.VIDEO_INVERT, tail.getFilterType());
    }

    @Test
    public void pictureProjectRecordsAVideoFile() throws Exception {
        File picture = picture("picture.png", Color.RED);
        VideoProject project = slideshow(picture);
        // One PicPart of 10 frames at 40 ms per frame gives 10 × 40 = 400 ms.
        assertEquals(10, project.getLengthInFrames());
        assertEquals(400, project.getLengthInTime());

        String[] paths = new String[project.getLengthInFrames()];
        // The array holds one image path per frame, and all of them name the same picture.
        Arrays.fill(paths, picture.getPath());
        assertRecordsAVideoFile(new PhotoToVideoRecorder(project, paths), project);
    }

    @Test
    public void picRecorderTurnsThreePicturesIntoAVideoFile() throws Exception {
        VideoProject project = slideshow(picture("red.png", Color.RED), picture("green.png", Color.GREEN),
                picture("blue.png", Color.BLUE));
        // A blurred background is set before recording; three parts of 10 frames each make 30
        // frames.
        project.setBackgroundRes(new BlurBackgroundRes());
        assertEquals(30, project.getLengthInFrames());
        assertRecordsAVideoFile(new PicRecorder(project), project);
    }

    @Test
    public void picRecorderFinishesWithMusicThatStartsAfterTheFirstPicture() throws Exception {
        VideoProject project = slideshow(picture("red.png", Color.RED), picture("green.png", Color.GREEN),
                picture("blue.png", Color.BLUE));
        project.setBackgroundRes(new BlurBackgroundRes());
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 8000, 1);
        format.setLong(MediaFormat.KEY_DURATION, 1000000L);
        // Mono raw PCM at 8000 Hz: 16000 zero bytes are 8000 16-bit samples, which is the one
        // second the duration states.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/music/later.raw"), format, new byte[16000]);
        AudioSource music = new AudioSource();
        music.setDataSource("/music/later.raw");
        // The music is placed from 400 ms, where the first picture's 10 × 40 ms ends, up to 1200
        // ms, the end of the 30-frame project.
        project.addMusicPart(new AddMusicPart(new AudioPart(music, 0, 1000), 400, 1200));
        assertRecordsAVideoFile(new PicRecorder(project), project);
    }

    private File picture(String name, int color) throws Exception {
        File picture = tmp.newFile(name);
        // A 64x64 opaque fill saved as lossless PNG in the temporary folder.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream os = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return picture;
    }

    private static VideoProject slideshow(File... pictures) {
        // MediaStore creates the Movies sub-folder when the entry is inserted; the host has none.
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), AppGlobals.mediaFolderName).mkdirs();
        VideoProject project = new VideoProject();
        // Slideshow mode with 40 ms per frame; each picture becomes a 10-frame PicPart, in the
        // order given.
        project.setSlideshow(true);
        project.setFrameWaitTime(40);
        project.setVideoScale(1f);
        project.setOutputSize(VideoOutputSize.DPI_480);
        for (File picture : pictures) {
            PicPart picPart = new PicPart(10);
            picPart.setImagePath(picture.getPath());
            project.addPicPart(picPart);
        }
        return project;
    }

    private static void assertRecordsAVideoFile(Recorder recorder, VideoProject project) throws Exception {
        // Holds the last progress reported, and stays -1 until the first call.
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
        // Polls every 20 ms, idling the main looper so anything queued on it runs, until a stop or
        // an error arrives or the 30 s deadline passes.
        long deadline = System.currentTimeMillis() + 30000;
        while (!state[1] && !state[2] && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The error flag is checked first, so a failed recording is reported as an error rather
        // than as a missing stop.
        assertFalse("error", state[2]);
        assertTrue(state[0]);
        assertTrue("stopped", state[1]);
        // 1000 permille means the whole project was coded.
        assertEquals(1000, progress[0]);
        // The recorder writes to the path the project holds.
        File video = new File(project.getVideoOutPath());
        assertTrue(video.getPath(), video.isFile());
        assertTrue(video.length() > 0);
    }
}
