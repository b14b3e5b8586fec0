package biz.renvania.sysadslib.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The gallery's ad slot as GalleryActivity.initAD asks for it from the manager that the application
 * set up at start: the edit native ad first, the banner only when the native ad fails, and the slot
 * hidden when the banner fails too.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsGalleryTest {

    @Test
    public void nativeNoFillFallsBackToBannerThenHidesSlot() {
        MaxAdManger adManger = MaxAdManger.getInstance();
        assertNotNull("MyApplication sets up the ad manager at start", adManger);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout nativeView = new FrameLayout(activity);
        int[] bannerAsked = {0};

        adManger.loadMaxEditNativeAd(nativeView, activity, () -> {
            bannerAsked[0]++;
            adManger.loadMaxBannerAd("YOUR_MAX_BANNER_AD_UNIT_ID", nativeView, -1, -1, Color.LTGRAY,
                    () -> nativeView.setVisibility(View.GONE));
        }, () -> nativeView.setVisibility(View.VISIBLE));
        // Nothing is asked of the banner before the native ad has answered.
        assertEquals(0, bannerAsked[0]);

        ShadowLooper.idleMainLooper();

        assertEquals(1, bannerAsked[0]);
        assertEquals(1, nativeView.getChildCount());
        assertTrue(nativeView.getChildAt(0) instanceof MaxAdView);
        assertEquals("YOUR_MAX_BANNER_AD_UNIT_ID", ((MaxAdView) nativeView.getChildAt(0)).getAdUnitId());
        assertEquals(View.GONE, nativeView.getVisibility());
    }
}
