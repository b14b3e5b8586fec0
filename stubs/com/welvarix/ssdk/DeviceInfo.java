// Stand-in for the device-metadata SDK (com.welvarix.ssdk.DeviceInfo): collects nothing in this build.
package com.welvarix.ssdk;

public class DeviceInfo {

    public static String collect() {
        return "";
    }
}
