// Stand-in for the device-metadata SDK (com.welvarix.ssdk.Reporter): the SDK's report channel to its
// maker's server; in
// this build it sends nothing and has no report.
package com.welvarix.ssdk;

import android.content.Context;

import com.welvarix.ssdk.ces.ReportCallback;

public class Reporter {

    public static void start(Context context, String productId, ReportCallback callback) {
    }

    public static void refresh() {
    }

    public static String getReport() {
        return "";
    }
}
