// Stand-in for AppLovin MAX (com.applovin.exoplayer2.d.g_2): an SDK-internal class under its R8 name,
// named by a lambda that R8 merged into one of the app's dispatchers. The SDK is not in this build, so
// nothing reaches it.
package com.applovin.exoplayer2.d;

public class g_2 {

    public static class a_2 {

        public static void a(a_2 features, g_2 sink, Exception error) {
        }
    }
}
