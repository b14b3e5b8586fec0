// Stand-in for AppLovin MAX (com.applovin.mediation.nativeAds.MaxNativeAdView): the view a native ad
// is rendered into. b is an SDK-internal click lambda that a merged dispatcher of the app names.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {

    public MaxNativeAdView(Context context) {
        super(context);
    }

    public static void b(MaxNativeAd ad, View view) {
    }
}
