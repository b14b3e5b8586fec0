/*
 * Checks how the cut-out screen handles a picture shared to the app, under Robolectric. The
 * manifest must resolve an ACTION_SEND image intent to CutoutActivity, which then keeps the URI
 * and a decoded bitmap in its CutoutView. A share with no stream, or a URI for a file that does
 * not exist, shows the no-image warning toast and finishes the activity.
 */
package mobi.alriro.newsticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import mobi.alriro.cutoutlayout.widget.CutoutView;
import mobi.alriro.newsticker.activity.CutoutActivity;

/** A picture shared to the app (ACTION_SEND image/*) opens in the cut-out screen. */
@RunWith(RobolectricTestRunner.class)
public class StickerShareTest {

    @Before
    public void setUp() {
        // Without this, history, loader and executor statics left by an earlier test would carry
        // into this one.
        StickerTestSupport.resetSingletons();
    }

    @Test
    public void sharedPictureOpensInTheCutout() throws Exception {
        Uri picture = StickerDiyTest.picture();
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, picture);
        // Limiting the intent to the app's own package makes resolveActivity choose among this
        // app's manifest entries only.
        share.setPackage(StickerTestSupport.app().getPackageName());
        // the manifest routes the share to the cut-out screen
        assertEquals(CutoutActivity.class.getName(), StickerTestSupport.app().getPackageManager()
                .resolveActivity(share, 0).activityInfo.name);

        CutoutActivity cutout = StickerDiyTest.openCutout(share);
        assertEquals(picture, cutout.imageUri);
        // A non-null bitmap shows the picture was actually decoded, not only that its URI was
        // stored.
        assertNotNull(((CutoutView) cutout.findViewById(R.id.cutout_view)).bitmap);
    }

    @Test
    public void shareWithoutPictureWarnsAndCloses() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg");
        // setup() drives the activity through create, start and resume, so the missing stream has
        // been handled by the time it returns.
        CutoutActivity cutout = Robolectric.buildActivity(CutoutActivity.class, share).setup().get();
        assertNull(cutout.imageUri);
        assertEquals(cutout.getString(R.string.warning_no_image), ShadowToast.getTextOfLatestToast());
        assertTrue(cutout.isFinishing());
    }

    @Test
    public void unreadablePictureWarnsAndCloses() throws Exception {
        // Here the picture comes as a "uri" string extra, not EXTRA_STREAM; the URI parses, but
        // its file cannot be read.
        Intent intent = new Intent(StickerTestSupport.app(), CutoutActivity.class)
                .putExtra("uri", Uri.fromFile(new java.io.File("/nonexistent/gone.png")).toString());
        CutoutActivity cutout = StickerDiyTest.openCutout(intent);
        assertEquals(cutout.getString(R.string.warning_no_image), ShadowToast.getTextOfLatestToast());
        assertTrue(cutout.isFinishing());
    }
}
