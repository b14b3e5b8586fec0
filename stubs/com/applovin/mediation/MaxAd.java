// Stand-in for AppLovin MAX (com.applovin.mediation.MaxAd): a loaded ad; the stand-in SDK loads none.
package com.applovin.mediation;

public interface MaxAd {
}
