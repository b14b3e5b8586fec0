// Stand-in for ironSource (LevelPlay)
// (com.ironsource.mediationsdk.ads.nativead.interfaces.NativeAdSmashListener): an SDK-internal class
// under its R8 name, named by a lambda that R8 merged into one of the app's dispatchers. The SDK is not
// in this build, so nothing reaches it.
package com.ironsource.mediationsdk.ads.nativead.interfaces;

public interface NativeAdSmashListener {
}
