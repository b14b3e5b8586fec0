// Stand-in for AppLovin MAX (com.applovin.impl.adview.l_2): an SDK-internal class under its R8 name,
// named by a lambda that R8 merged into one of the app's dispatchers. The SDK is not in this build, so
// nothing reaches it.
package com.applovin.impl.adview;

import android.app.Activity;
import java.util.List;

public class l_2 {

    public static void c(l_2 target, b view, Activity activity, String url) {
    }

    public static void d(l_2 target, List list, Object session) {
    }

    public static void a(l_2 target, com.applovin.impl.sdk.ad.e_2 ad, Object session) {
    }
}
