// Stand-in for ironSource (LevelPlay)
// (com.ironsource.adapters.ironsource.nativeAd.IronSourceNativeAdAdapter): an SDK-internal class under
// its R8 name, named by a lambda that R8 merged into one of the app's dispatchers. The SDK is not in
// this build, so nothing reaches it.
package com.ironsource.adapters.ironsource.nativeAd;

import org.json.JSONObject;
import com.ironsource.mediationsdk.ads.nativead.interfaces.NativeAdSmashListener;

public class IronSourceNativeAdAdapter {

    public static void a(IronSourceNativeAdAdapter target, JSONObject config, NativeAdSmashListener listener, String adUnitId) {
    }
}
