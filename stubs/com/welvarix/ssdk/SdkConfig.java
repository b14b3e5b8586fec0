// Stand-in for the device-metadata SDK (com.welvarix.ssdk.SdkConfig): a stored configuration with its
// state.
package com.welvarix.ssdk;

public class SdkConfig {

    public int state;
}
