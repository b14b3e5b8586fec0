package net.lanvotro;

import com.ironsource.environment.NetworkStateReceiver;
import com.ironsource.qa;

/**
 * Passes the receiver's current state on to its listener, if one is set
 */
public final class ConnectivityNotifier
        implements Runnable
{

    public final NetworkStateReceiver receiver;

    public ConnectivityNotifier(final NetworkStateReceiver receiver)
    {
        this.receiver = receiver;
    }

    @Override
    public void run()
    {
        // Fields are read when the task runs, not when it is built, so the latest state goes out.
        NetworkStateReceiver current = receiver;
        qa listener = current.b;
        if (listener != null)
        {
            listener.a(current.c);
        }
    }
}
