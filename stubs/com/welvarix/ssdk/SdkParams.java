// Stand-in for the device-metadata SDK (com.welvarix.ssdk.SdkParams): process-wide SDK parameters.
package com.welvarix.ssdk;

public class SdkParams {

    public static int sdkId;
}
