package biz.renvania.sysadslib.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A user whom the app's own ISVipUserCallBack reports as VIP gets no ad: the native ad is not asked
 * for, the banner reports failure at once without a view, and no interstitial is loaded or shown.
 * Without a callback nobody is VIP.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsVipTest {

    @Test
    public void vipUserLoadsNoAd() {
        MaxAdManger adManger = MaxAdManger.getInstance();
        assertFalse(adManger.isVipUser());
        adManger.setIsVipUserCallBack(() -> true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout slot = new FrameLayout(activity);
        int[] failed = {0};

        adManger.loadMaxEditNativeAd(slot, activity, () -> failed[0]++, () -> failed[0]--);
        ShadowLooper.idleMainLooper();
        assertEquals(0, failed[0]);

        adManger.loadMaxBannerAd("YOUR_MAX_BANNER_AD_UNIT_ID", slot, -1, -1, 0, () -> failed[0]++);
        assertEquals(1, failed[0]);
        assertEquals(0, slot.getChildCount());
        assertEquals(View.VISIBLE, slot.getVisibility());

        adManger.loadMaxInterAd(activity);
        ShadowLooper.idleMainLooper();
        // A load that was made and failed would have left its retry waiting.
        assertEquals(Duration.ZERO, ShadowLooper.shadowMainLooper().getNextScheduledTaskTime());
        assertFalse(adManger.showMaxInter(null));
        assertFalse(adManger.interIsReady());
    }
}
