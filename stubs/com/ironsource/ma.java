// Stand-in for ironSource (LevelPlay) (com.ironsource.ma): an SDK-internal class under its R8 name,
// named by a lambda that R8 merged into one of the app's dispatchers. The SDK is not in this build, so
// nothing reaches it.
package com.ironsource;

import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData;
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder;

public class ma {

    public void J(AdapterNativeAdData data, AdapterNativeAdViewBinder binder) {
    }
}
