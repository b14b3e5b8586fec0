// Stand-in for AppLovin MAX (com.applovin.impl.sdk.f_2): an SDK-internal class under its R8 name, named
// by a lambda that R8 merged into one of the app's dispatchers. The SDK is not in this build, so
// nothing reaches it.
package com.applovin.impl.sdk;

public class f_2 {

    public static class a_2 {
    }

    public static void a(f_2 target, a_2 listener, String first, String second) {
    }
}
