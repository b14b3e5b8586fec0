// Stand-in for AppLovin MAX (com.applovin.mediation.MaxAdReviewListener): named by an SDK-internal
// lambda merged into the app's dispatchers.
package com.applovin.mediation;

public interface MaxAdReviewListener {
}
