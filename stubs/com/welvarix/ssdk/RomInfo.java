// Stand-in for the device-metadata SDK (com.welvarix.ssdk.RomInfo): collects nothing in this build.
package com.welvarix.ssdk;

import android.content.Context;

public class RomInfo {

    public static String collect(Context context) {
        return "";
    }
}
