// Stand-in for AppLovin (com.applovin.sdk.AppLovinPostbackListener): named by an SDK-internal
// lambda merged into the app's dispatchers.
package com.applovin.sdk;

public interface AppLovinPostbackListener {
}
