// Stand-in for AppLovin MAX (com.applovin.exoplayer2.b.g_2.a_2): an SDK-internal class under its R8
// name, named by a lambda that R8 merged into one of the app's dispatchers. The SDK is not in this
// build, so nothing reaches it.
package com.applovin.exoplayer2.b.g_2;

public class a_2 {

    public static void c(a_2 target, boolean flag) {
    }

    public static void e(a_2 target, long time) {
    }

    public static void h(a_2 target, com.applovin.exoplayer2.v_2 format, com.applovin.exoplayer2.c.h_2 audioTrack) {
    }
}
