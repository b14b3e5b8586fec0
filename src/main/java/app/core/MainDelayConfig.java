/*
 * Fixes MAIN_DELAY_MODE at 0 in a static initializer, then reads the main-delay system property
 * and picks a dispatcher lookup path from it.
 */
package app.core;

public abstract class MainDelayConfig
{

    public static final int MAIN_DELAY_MODE;

    static
    {
        MAIN_DELAY_MODE = 0;
        int i = support.SystemProps.VALUE;
        String s = null;
        try
        {
            // A security manager may forbid reading properties; s then stays null and is treated
            // as unset.
            s = System.getProperty("kotlinx.coroutines.main.delay");
        }
        catch (SecurityException e)
        {
            // Ignore property access exception
        }
        // Only the text true, case ignored, selects the second branch; an absent property or a
        // value such as yes takes the first.
        if (s != null ? !Boolean.parseBoolean(s) : true)
        {
            MainDispatchers dispatcher = MainDispatchers.INSTANCE;
        } else
        {
            runtime.DefaultScheduler scheduler = ActivityTask.scheduler;
            Dispatcher dispatcher = support.MainDispatcherHolder.dispatcher;
            dispatch.LinkedDispatcher linked = ((dispatch.LinkedDispatcher) dispatcher).linked;
            if (!(dispatcher instanceof DelayedDispatcher))
            {
                MainDispatchers fallback = MainDispatchers.INSTANCE;
            } else
            {
                DelayedDispatcher delayed = (DelayedDispatcher) dispatcher;
            }
        }
    }

}
