/*
 * Runnable that calls one of two static methods on TestSuiteActivity for the activity it holds,
 * chosen by an int code fixed at construction.
 */
package ui.testsuite;

import com.ironsource.mediationsdk.testSuite.TestSuiteActivity;

public final class TestSuiteTask implements Runnable {

    public final int action;
    public final TestSuiteActivity activity;

    public TestSuiteTask(TestSuiteActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int action = this.action;
        TestSuiteActivity activity = this.activity;
        // Action 0 calls c; every other value, negative ones included, calls d.
        switch (action) {
            case 0:
                TestSuiteActivity.c(activity);
                return;
            default:
                TestSuiteActivity.d(activity);
                return;
        }
    }
}
