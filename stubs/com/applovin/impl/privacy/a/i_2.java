// Stand-in for AppLovin MAX (com.applovin.impl.privacy.a.i_2): an SDK-internal class under its R8 name,
// named by a lambda that R8 merged into one of the app's dispatchers. The SDK is not in this build, so
// nothing reaches it.
package com.applovin.impl.privacy.a;

import android.app.Activity;

public class i_2 {

    public static void c(i_2 target, e_2 ad, Activity activity) {
    }
}
