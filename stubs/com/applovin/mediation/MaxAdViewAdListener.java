// Stand-in for AppLovin MAX (com.applovin.mediation.MaxAdViewAdListener): banner callbacks.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {

    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
