// Stand-in for AppLovin MAX (com.applovin.impl.mediation.MediationServiceImpl): an SDK-internal class
// under its R8 name, named by a lambda that R8 merged into one of the app's dispatchers. The SDK is not
// in this build, so nothing reaches it.
package com.applovin.impl.mediation;

import android.app.Activity;

public class MediationServiceImpl {

    public static void c(MediationServiceImpl target, com.applovin.impl.mediation.b.c_2 ad, g_2 adapter, Activity activity, com.applovin.impl.mediation.ads.a_2.a_3 listener) {
    }
}
