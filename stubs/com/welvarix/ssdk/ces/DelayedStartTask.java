// Stand-in for the device-metadata SDK (com.welvarix.ssdk.ces.DelayedStartTask): the SDK's delayed
// start; nothing to do in
// this build.
package com.welvarix.ssdk.ces;

import android.content.Context;

public class DelayedStartTask implements Runnable {

    private final Context context;
    private final String marker;

    public DelayedStartTask(Context context, String marker) {
        this.context = context;
        this.marker = marker;
    }

    @Override
    public void run() {
    }
}
