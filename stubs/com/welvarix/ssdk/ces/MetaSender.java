// Stand-in for the device-metadata SDK (com.welvarix.ssdk.ces.MetaSender): sends one numbered metadata
// value to the SDK's
// server; in this build nothing is sent.
package com.welvarix.ssdk.ces;

public class MetaSender {

    public static void meta(int code, Object key, Object value) {
    }
}
