/*
 * Second step of the ID fallback chain: when the first ID fails to load, it waits 100 ms on the
 * position's handler and then loads nativeID_2 with a ThirdIdListener attached.
 */
package biz.renvania.sysadslib.lib;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

class SecondIdListener extends AdListener {
    final AbsNativePosition position;

    public SecondIdListener(AbsNativePosition position) {
        this.position = position;
    }

    private void retryLoad() {
        AbsNativePosition position = this.position;
        position.loadAAd(position.nativeID_2, new ThirdIdListener(this));
    }

    /**
     * Only failures are handled here; a successful load on the first ID still reaches the
     * position's adListener and loopAdListener.
     */
    public void onAdFailedToLoad(@NonNull LoadAdError error) {
        this.position.handler.postDelayed(new SecondIdListener.Retry(this), 100L);
    }

    private static class Retry implements Runnable {
        final SecondIdListener owner;

        public Retry(SecondIdListener owner) {
            this.owner = owner;
        }

        public void run() {
            this.owner.retryLoad();
        }
    }
}
