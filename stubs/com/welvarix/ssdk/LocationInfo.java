// Stand-in for the device-metadata SDK (com.welvarix.ssdk.LocationInfo): one instance per process;
// collects nothing in
// this build.
package com.welvarix.ssdk;

import android.content.Context;

public class LocationInfo {

    private static LocationInfo instance;

    public static synchronized LocationInfo getInstance(Context context) {
        if (instance == null) {
            instance = new LocationInfo();
        }
        return instance;
    }

    public String getInfo() {
        return "";
    }
}
