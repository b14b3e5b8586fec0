// Stand-in for the device-metadata SDK (com.welvarix.ssdk.ThreadPool): runs the SDK's tasks on one
// background thread.
package com.welvarix.ssdk;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task) {
        executor.execute(task);
    }

    /** A value the SDK derives from the context; the stand-in has none. */
    public static int contextValue(Context context) {
        return 0;
    }
}
