// Stand-in for AppLovin MAX (com.applovin.impl.adview.s_2): an SDK-internal class under its R8 name,
// named by a lambda that R8 merged into one of the app's dispatchers. The SDK is not in this build, so
// nothing reaches it.
package com.applovin.impl.adview;

import android.content.Context;
import android.view.ViewGroup;
import com.applovin.adview.AppLovinFullscreenAdViewObserver;

public class s_2 {

    public static void h(s_2 target, Context context, AppLovinFullscreenAdViewObserver observer, ViewGroup parent) {
    }

    public static void c(s_2 target, Context context, long time) {
    }
}
