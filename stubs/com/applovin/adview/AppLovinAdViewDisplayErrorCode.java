// Stand-in for AppLovin MAX (com.applovin.adview.AppLovinAdViewDisplayErrorCode): named only by an SDK-
// internal lambda that R8 merged into one of the app's dispatchers.
package com.applovin.adview;

public class AppLovinAdViewDisplayErrorCode {
}
