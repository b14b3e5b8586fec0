// Stand-in for AppLovin MAX (com.applovin.mediation.nativeAds.MaxNativeAd): named by an SDK-internal
// lambda merged into the app's dispatchers.
package com.applovin.mediation.nativeAds;

public class MaxNativeAd {
}
