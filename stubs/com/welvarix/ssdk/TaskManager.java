// Stand-in for the device-metadata SDK (com.welvarix.ssdk.TaskManager): holds the SDK's handler on the
// main thread.
package com.welvarix.ssdk;

import android.os.Handler;
import android.os.Looper;

public class TaskManager {

    private static TaskManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }
}
