package biz.renvania.sysadslib.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Leaving the editor: the interstitial is asked for, none is filled, so showMaxInter reports that
 * nothing was shown (the editor then finishes at once) and the close listener is never called.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsExitTest {

    @Test
    public void noInterstitialMeansNothingShownAndNoCloseCallback() {
        MaxAdManger adManger = MaxAdManger.getInstance();
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        adManger.loadMaxInterAd(editor);
        ShadowLooper.idleMainLooper();

        int[] calls = {0};
        boolean shown = adManger.showMaxInter(new MaxAdManger.InsertCloseListener() {
            @Override
            public void onClose() {
                calls[0]++;
            }

            @Override
            public void onAdFailed() {
                calls[0]++;
            }
        });

        assertFalse(adManger.interIsReady());
        assertFalse(shown);
        ShadowLooper.idleMainLooper();
        assertEquals(0, calls[0]);
    }
}
