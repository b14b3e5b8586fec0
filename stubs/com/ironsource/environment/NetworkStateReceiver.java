// Stand-in for ironSource (com.ironsource.environment.NetworkStateReceiver): the SDK's network state
// holder; b is its listener and c the last known state, as the app's ConnectivityNotifier reads them.
package com.ironsource.environment;

import com.ironsource.qa;

public class NetworkStateReceiver {

    public qa b;
    public boolean c;
}
