// Stand-in for AppLovin MAX (com.applovin.mediation.MaxReward): the reward of a rewarded ad.
package com.applovin.mediation;

public interface MaxReward {
}
