// Stand-in for ironSource (LevelPlay) (com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd): an
// SDK-internal class under its R8 name, named by a lambda that R8 merged into one of the app's
// dispatchers. The SDK is not in this build, so nothing reaches it.
package com.ironsource.mediationsdk.ads.nativead;

import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;

public class LevelPlayNativeAd {

    public static void f(LevelPlayNativeAd target, AdapterNativeAdData data, AdapterNativeAdViewBinder binder, AdInfo info) {
    }
}
