// Stand-in for the device-metadata SDK (com.welvarix.ssdk.ces.ReportCallback): what the SDK's report
// channel answers to;
// the stand-in channel never answers.
package com.welvarix.ssdk.ces;

public class ReportCallback {

    private final SdkCore core;

    public ReportCallback(SdkCore core) {
        this.core = core;
    }
}
