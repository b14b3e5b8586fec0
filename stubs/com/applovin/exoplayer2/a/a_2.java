// Stand-in for AppLovin MAX (com.applovin.exoplayer2.a.a_2): an SDK-internal class under its R8 name,
// named by a lambda that R8 merged into one of the app's dispatchers. The SDK is not in this build, so
// nothing reaches it.
package com.applovin.exoplayer2.a;

import com.applovin.exoplayer2.ac;
import com.applovin.exoplayer2.ak;
import com.applovin.exoplayer2.am;
import com.applovin.exoplayer2.an;

public class a_2 {

    public static void v(b.a_2 target, an.a_2 argument, b listener) {
    }

    public static void g0(b.a_2 target, ak argument, b listener) {
    }

    public static void W(b.a_2 target, ac argument, b listener) {
    }

    public static void d0(b.a_2 target, com.applovin.exoplayer2.g.a_2 argument, b listener) {
    }

    public static void k(b.a_2 target, am argument, b listener) {
    }

    public static void w(b.a_2 target, com.applovin.exoplayer2.m.o_2 argument, b listener) {
    }

    public static void h0(b.a_2 target, com.applovin.exoplayer2.h.m_2 argument, b listener) {
    }

    public static void N(a_2 target, an argument, b listener, com.applovin.exoplayer2.l.m_2 flags) {
    }
}
