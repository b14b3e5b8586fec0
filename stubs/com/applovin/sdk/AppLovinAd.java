// Stand-in for AppLovin (com.applovin.sdk.AppLovinAd): an ad of the SDK; the stand-in never has one.
package com.applovin.sdk;

public interface AppLovinAd {
}
