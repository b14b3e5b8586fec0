// Stand-in for ironSource (com.ironsource.mediationsdk.testSuite.TestSuiteActivity): the SDK's test
// suite screen; c and d are its R8-named steps that the app's TestSuiteTask runs. The SDK is not in
// this build, so both only close the screen.
package com.ironsource.mediationsdk.testSuite;

import android.app.Activity;

public class TestSuiteActivity extends Activity {

    public static void c(TestSuiteActivity activity) {
        activity.finish();
    }

    public static void d(TestSuiteActivity activity) {
        activity.finish();
    }
}
