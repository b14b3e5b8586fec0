// Stand-in for the device-metadata SDK (com.welvarix.ssdk.SimInfo): one instance per process; collects
// nothing in this
// build.
package com.welvarix.ssdk;

import android.content.Context;

public class SimInfo {

    private static SimInfo instance;

    public static synchronized SimInfo getInstance(Context context) {
        if (instance == null) {
            instance = new SimInfo();
        }
        return instance;
    }

    public String getInfo() {
        return "";
    }

    public String getSummary() {
        return "";
    }
}
