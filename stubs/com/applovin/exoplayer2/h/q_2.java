// Stand-in for AppLovin MAX (com.applovin.exoplayer2.h.q_2): an SDK-internal class under its R8 name,
// named by a lambda that R8 merged into one of the app's dispatchers. The SDK is not in this build, so
// nothing reaches it.
package com.applovin.exoplayer2.h;

public class q_2 {

    public static class a_2 {

        public static void c(a_2 decoder, q_2 source, m_2 data) {
        }
    }
}
