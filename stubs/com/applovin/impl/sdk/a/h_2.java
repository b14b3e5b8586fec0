// Stand-in for AppLovin MAX (com.applovin.impl.sdk.a.h_2): an SDK-internal class under its R8 name,
// named by a lambda that R8 merged into one of the app's dispatchers. The SDK is not in this build, so
// nothing reaches it.
package com.applovin.impl.sdk.a;

public class h_2 {

    public static void p(h_2 target, boolean flag) {
    }
}
