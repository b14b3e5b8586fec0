// Stand-in for ironSource (LevelPlay)
// (com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder): an SDK-
// internal class under its R8 name, named by a lambda that R8 merged into one of the app's dispatchers.
// The SDK is not in this build, so nothing reaches it.
package com.ironsource.mediationsdk.adunit.adapter.internal.nativead;

public class AdapterNativeAdViewBinder {
}
