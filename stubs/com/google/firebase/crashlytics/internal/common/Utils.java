// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics.internal.common.Utils): an SDK-
// internal class under its R8 name, named by a lambda that R8 merged into one of the app's dispatchers.
// The SDK is not in this build, so nothing reaches it.
package com.google.firebase.crashlytics.internal.common;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class Utils {

    public static void e(Callable callable, Executor executor, Object source) {
    }
}
