// Stand-in for AppLovin MAX (com.applovin.impl.mediation.debugger.ui.f.a_2): an SDK-internal class
// under its R8 name, named by a lambda that R8 merged into one of the app's dispatchers. The SDK is not
// in this build, so nothing reaches it.
package com.applovin.impl.mediation.debugger.ui.f;

import com.applovin.impl.mediation.debugger.ui.d.c_2;
import com.applovin.impl.sdk.n_2;

public class a_2 {

    public static void a(a_2 target, n_2 sdk, com.applovin.impl.mediation.debugger.ui.d.a_2 section, c_2 item) {
    }
}
