// Stand-in for AppLovin MAX (com.applovin.mediation.MaxAdRevenueListener): paid-revenue callback.
package com.applovin.mediation;

public interface MaxAdRevenueListener {

    void onAdRevenuePaid(MaxAd ad);
}
