// Stand-in for AppLovin MAX (com.applovin.sdk.AppLovinSdkConfiguration): the configuration the SDK
// hands to its initialisation listener; the stand-in has no settings.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
