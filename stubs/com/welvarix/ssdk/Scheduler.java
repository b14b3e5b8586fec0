// Stand-in for the device-metadata SDK (com.welvarix.ssdk.Scheduler): the SDK's periodic jobs; none in
// this build.
package com.welvarix.ssdk;

import android.content.Context;

public class Scheduler {

    public static void init(Context context) {
    }

    public static void run() {
    }
}
