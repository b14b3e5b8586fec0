// Stand-in for AppLovin MAX (com.applovin.impl.privacy.a.c_2): an SDK-internal class under its R8 name,
// named by a lambda that R8 merged into one of the app's dispatchers. The SDK is not in this build, so
// nothing reaches it.
package com.applovin.impl.privacy.a;

import android.app.Activity;

public class c_2 {

    public static class a_2 {
    }

    public interface b {
        void onFlowCompleted(a_2 result);
    }

    public static void e(c_2 target, b listener, a_2 result) {
    }

    public static void f(c_2 target, Activity activity, b listener) {
    }
}
