// Stand-in for AppLovin MAX (com.applovin.exoplayer2.an): an SDK-internal class under its R8 name,
// named by a lambda that R8 merged into one of the app's dispatchers. The SDK is not in this build, so
// nothing reaches it.
package com.applovin.exoplayer2;

public class an {

    public static class a_2 {
    }
}
