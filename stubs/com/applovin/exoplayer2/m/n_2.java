// Stand-in for AppLovin MAX (com.applovin.exoplayer2.m.n_2): an SDK-internal class under its R8 name,
// named by a lambda that R8 merged into one of the app's dispatchers. The SDK is not in this build, so
// nothing reaches it.
package com.applovin.exoplayer2.m;

public class n_2 {

    public static class a_2 {

        public static void h(a_2 handler, Object argument, long time) {
        }

        public static void i(a_2 handler, com.applovin.exoplayer2.v_2 format, com.applovin.exoplayer2.c.h_2 evaluation) {
        }
    }
}
