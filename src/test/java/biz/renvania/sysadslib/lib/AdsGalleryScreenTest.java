package biz.renvania.sysadslib.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import biz.renvania.pipcamera.photoeditor.gridcollage.R;
import biz.renvania.pipcamera.photoeditor.gridcollage.activity.GalleryActivity;

import com.applovin.mediation.ads.MaxAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The gallery as the editor opens it: its ad slot asks for the edit native ad, gets no fill, asks
 * for the banner, gets no fill, and is hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsGalleryScreenTest {

    @Test
    public void galleryAdSlotFallsBackToBannerThenHides() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class);
        intent.putExtra(GalleryActivity.START_ACTIVITY_KEY, GalleryActivity.SELECT_SINGLE);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        ViewGroup slot = gallery.findViewById(R.id.collage_ad);

        ShadowLooper.idleMainLooper();

        assertEquals(1, slot.getChildCount());
        assertTrue(slot.getChildAt(0) instanceof MaxAdView);
        assertEquals("YOUR_MAX_BANNER_AD_UNIT_ID", ((MaxAdView) slot.getChildAt(0)).getAdUnitId());
        assertEquals(View.GONE, slot.getVisibility());
    }
}
