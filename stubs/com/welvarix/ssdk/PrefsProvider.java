// Stand-in for the device-metadata SDK (com.welvarix.ssdk.PrefsProvider): the SDK's own preferences
// file.
package com.welvarix.ssdk;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsProvider {

    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences("ssdk", Context.MODE_PRIVATE);
    }
}
