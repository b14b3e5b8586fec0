/*
 * Reacts to each broadcast it receives by reading a connection type string from q2_2.b and
 * reporting it to mStrategy.a.
 */
package app.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ironsource.q2_2;
import com.ironsource.sdk.service.Connectivity.BroadcastReceiverStrategy;

import org.json.JSONObject;

public final class ConnectivityReceiver
        extends BroadcastReceiver
{

    public ConnectivityReceiver(BroadcastReceiverStrategy strategy)
    {
        this.mStrategy = strategy;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String connectionType = q2_2.b(context);
        // The string "none" takes the no-argument call; any other value is passed on together with
        // a new, empty JSONObject.
        if (connectionType.equals("none"))
        {
            mStrategy.a.a();
        } else
        {
            mStrategy.a.a(connectionType, new JSONObject());
        }
    }

    public final BroadcastReceiverStrategy mStrategy;
}
