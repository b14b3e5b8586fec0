/*
 * Drives the ad manager and a Google native position through repeated failed loads on
 * Robolectric's paused main looper. The interstitial test advances the looper by exactly the
 * expected delay, so one retry runs at a time, and then measures how far ahead the next retry is
 * queued. The native test counts onLoadAD calls and listener failures as the looper moves in 100
 * ms steps.
 */
package biz.renvania.sysadslib.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The rules the ad slots rest on when no ad comes: the interstitial retries with a doubling delay,
 * and a Google native position walks its three ids before its listener hears of the failure.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsRetryTest {

    /**
     * Gives the time in milliseconds from now to the earliest task queued on the main looper;
     * while only the pending retry is queued, that is the retry delay.
     */
    private static long nextRetryIn() {
        return ShadowLooper.shadowMainLooper().getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
    }

    @Test
    public void interstitialRetryDelayDoubles() {
        MaxAdManger adManger = MaxAdManger.getInstance();
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        adManger.loadMaxInterAd(editor);
        ShadowLooper.idleMainLooper();
        // The first failed load queues its retry 2000 ms ahead.
        assertEquals(2000, nextRetryIn());

        // Advancing 2 s runs that retry; its own failure queues the next one at twice the delay,
        // 4000 ms.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(4000, nextRetryIn());

        // destroy() stops the loop: the waiting retry finds the flag and loads nothing.
        adManger.destroy();
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        // Duration.ZERO means no task is scheduled on the looper, so the retry that ran after
        // destroy() queued no further retry.
        assertEquals(Duration.ZERO, ShadowLooper.shadowMainLooper().getNextScheduledTaskTime());
    }

    @Test
    public void nativePositionTriesThreeIdsThenReportsFailure() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] loads = {0};
        int[] failures = {0};
        AbsNativePosition position = new AbsNativePosition(activity, "id1", "id2", "id3") {
            @Override
            public void onLoadAD() {
                loads[0]++;
                // builder is inherited from AbsNativePosition; every request here fails, as the
                // counts below show.
                builder.build().loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void showAd(Context context, ViewGroup viewGroup) {
            }
        };
        position.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                failures[0]++;
            }
        });

        position.loadAD();
        ShadowLooper.idleMainLooper();
        assertEquals(1, loads[0]);
        assertEquals(0, failures[0]);

        // The next id is tried 100 ms after the first fails, and the listener still hears nothing.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(2, loads[0]);
        assertEquals(0, failures[0]);

        // Only after the third id fails does the listener get its single failure, and the position
        // stays unloaded.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(3, loads[0]);
        assertEquals(1, failures[0]);
        assertFalse(position.isLoaded());
    }
}
