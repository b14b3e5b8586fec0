// Stand-in for the device-metadata SDK (com.welvarix.ssdk.ces.InitTask): the SDK's start-up task;
// nothing to do in this build.
package com.welvarix.ssdk.ces;

public class InitTask implements Runnable {

    @Override
    public void run() {
    }
}
