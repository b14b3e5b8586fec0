// Stand-in for the device-metadata SDK (com.welvarix.ssdk.ces.PostSetupTask): the SDK's task after set-
// up; nothing to do
// in this build.
package com.welvarix.ssdk.ces;

public class PostSetupTask implements Runnable {

    private final SdkCore core;

    public PostSetupTask(SdkCore core) {
        this.core = core;
    }

    @Override
    public void run() {
    }
}
