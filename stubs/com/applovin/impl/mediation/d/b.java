// Stand-in for AppLovin MAX (com.applovin.impl.mediation.d.b): an SDK-internal class under its R8 name,
// named by a lambda that R8 merged into one of the app's dispatchers. The SDK is not in this build, so
// nothing reaches it.
package com.applovin.impl.mediation.d;

public class b {

    public static void c(b listener, com.applovin.impl.mediation.b.h_2 ad, com.applovin.impl.mediation.b.g_2.a_2 sdk) {
    }
}
