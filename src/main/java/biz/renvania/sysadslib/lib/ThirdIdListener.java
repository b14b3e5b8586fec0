/*
 * Last step of the fallback chain: after the second ID fails, it waits 100 ms on the position's
 * handler and then loads nativeID_3 with no further fallback listener.
 */
package biz.renvania.sysadslib.lib;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

class ThirdIdListener extends AdListener {
    final SecondIdListener owner;

    public ThirdIdListener(SecondIdListener owner) {
        this.owner = owner;
    }

    private void retryLoad() {
        AbsNativePosition position = this.owner.position;
        // Passing null lets a failure of the third ID reach adListener and loopAdListener and
        // clear loading, which ends the chain.
        position.loadAAd(position.nativeID_3, (AdListener) null);
    }

    public void onAdFailedToLoad(@NonNull LoadAdError error) {
        this.owner.position.handler.postDelayed(new ThirdIdListener.Retry(this), 100L);
    }

    private static class Retry implements Runnable {
        final ThirdIdListener owner;

        public Retry(ThirdIdListener owner) {
            this.owner = owner;
        }

        public void run() {
            this.owner.retryLoad();
        }
    }
}
