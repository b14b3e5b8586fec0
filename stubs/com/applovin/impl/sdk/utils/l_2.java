// Stand-in for AppLovin MAX (com.applovin.impl.sdk.utils.l_2): an SDK-internal class under its R8 name,
// named by a lambda that R8 merged into one of the app's dispatchers. The SDK is not in this build, so
// nothing reaches it.
package com.applovin.impl.sdk.utils;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRequestListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.sdk.AppLovinAd;

public class l_2 {

    public static void j(boolean flag, MaxAdRequestListener listener, String adUnitId) {
    }

    public static void E(boolean flag, MaxAdRevenueListener listener, MaxAd ad) {
    }

    public static void K(MaxAdReviewListener listener, String review, MaxAd ad) {
    }

    public static void L(AppLovinAdViewEventListener listener, AppLovinAd ad, AppLovinAdView view, AppLovinAdViewDisplayErrorCode code) {
    }
}
