// Stand-in for ironSource (com.ironsource.sdk.service.Connectivity.BroadcastReceiverStrategy): holds
// the listener (a) that the app's ConnectivityReceiver tells about connection changes.
package com.ironsource.sdk.service.Connectivity;

import org.json.JSONObject;

public class BroadcastReceiverStrategy {

    public final Listener a;

    public BroadcastReceiverStrategy(Listener listener) {
        this.a = listener;
    }

    public interface Listener {
        /** The connection is lost. */
        void a();

        /** A connection of the given type is up. */
        void a(String connectionType, JSONObject data);
    }
}
