// Stand-in for the device-metadata SDK (com.welvarix.ssdk.Logger2): the SDK's logger; logs nothing in
// this build.
package com.welvarix.ssdk;

public class Logger2 {

    public static void start() {
    }
}
