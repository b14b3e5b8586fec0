// Stand-in for AppLovin MAX (com.applovin.impl.sdk.b.b): an SDK-internal class under its R8 name, named
// by a lambda that R8 merged into one of the app's dispatchers. The SDK is not in this build, so
// nothing reaches it.
package com.applovin.impl.sdk.b;

public class b {

    public static void e(b target, com.applovin.impl.sdk.ad.e_2 ad, Runnable callback) {
    }
}
