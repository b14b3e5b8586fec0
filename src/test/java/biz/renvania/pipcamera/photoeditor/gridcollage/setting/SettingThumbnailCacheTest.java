/*
 * Feeds VideoIconPool one video described only through ShadowMediaMetadataRetriever and one backed
 * only by a pre-written thumbnail file, then waits for the ImageView each is loaded into. On a
 * miss the pool shows a bitmap scaled to the frame's shape and writes two files: the frame at
 * getBigBitmapCachePath and the thumbnail in the sibling ThumbnailCacheFolder. On a hit it shows
 * the stored thumbnail at its own size and writes no frame file.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import biz.renvania.pipcamera.photoeditor.gridcollage.utils.VideoIconPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

/** The video thumbnail cache that settings clears: a miss grabs the frame and stores it, a hit reads the file. */
@RunWith(RobolectricTestRunner.class)
public class SettingThumbnailCacheTest {

    /**
     * Up to 500 rounds of a 10 ms sleep and a looper idle, until the view has a drawable; the cast
     * expects a BitmapDrawable.
     */
    private static Bitmap waitForBitmap(ImageView view) throws InterruptedException {
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull("no thumbnail shown", view.getDrawable());
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static File thumbnailFile(VideoIconPool pool, String video) {
        File frame = new File(pool.getBigBitmapCachePath(video));
        // Same path rule as the settings test: the frame's grandparent, ThumbnailCacheFolder, the
        // frame's file name.
        return new File(new File(frame.getParentFile().getParentFile(), "ThumbnailCacheFolder"), frame.getName());
    }

    @Test
    public void missGrabsTheFrameAndCachesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String video = new File(app.getFilesDir(), "miss.mp4").getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // the thumbnail comes from the middle of the video
        ShadowMediaMetadataRetriever.addFrame(video, 1_000_000L, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));

        VideoIconPool pool = VideoIconPool.getSingleton();
        ImageView view = new ImageView(app);
        pool.getBitmap(video, view, 0, false);

        Bitmap shown = waitForBitmap(view);
        // landscape: scaled to the frame's aspect ratio
        assertEquals(4 * shown.getHeight() / 3f, shown.getWidth(), 2f);
        assertTrue(new File(pool.getBigBitmapCachePath(video)).length() > 0);
        assertTrue(thumbnailFile(pool, video).length() > 0);
    }

    @Test
    public void hitReadsTheCachedFileWithoutTheVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String video = new File(app.getFilesDir(), "gone.mp4").getAbsolutePath();
        VideoIconPool pool = VideoIconPool.getSingleton();
        // The thumbnail is written before getBitmap runs, and the video file itself is never
        // created.
        File cached = thumbnailFile(pool, video);
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ImageView view = new ImageView(app);
        pool.getBitmap(video, view, 0, false);

        Bitmap shown = waitForBitmap(view);
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());
        // nothing was grabbed from the video
        assertFalse(new File(pool.getBigBitmapCachePath(video)).exists());
    }
}
