// Stand-in for the device-metadata SDK (com.welvarix.ssdk.NetworkInfo): collects nothing in this build.
package com.welvarix.ssdk;

import android.content.Context;

public class NetworkInfo {

    public static String collect(Context context) {
        return "";
    }
}
