// Stand-in for the device-metadata SDK (com.welvarix.ssdk.SystemInfo): collects nothing in this build.
package com.welvarix.ssdk;

import android.content.Context;

public class SystemInfo {

    public static String collect(Context context) {
        return "";
    }

    public static String collectExtra(Context context) {
        return "";
    }
}
