// Stand-in for AppLovin MAX (com.applovin.exoplayer2.g.f.c_2): an SDK-internal class under its R8 name,
// named by a lambda that R8 merged into one of the app's dispatchers. The SDK is not in this build, so
// nothing reaches it.
package com.applovin.exoplayer2.g.f;

public class c_2 {

    public static class a_2 {

        public static int b(a_2 first, a_2 second) {
            return 0;
        }
    }
}
