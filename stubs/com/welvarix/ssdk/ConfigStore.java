// Stand-in for the device-metadata SDK (com.welvarix.ssdk.ConfigStore): the SDK's stored
// configurations; none is stored
// in this build, so load finds nothing.
package com.welvarix.ssdk;

import android.content.Context;

public class ConfigStore {

    public static SdkConfig load(Context context, String name) {
        return null;
    }
}
