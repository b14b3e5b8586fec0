// Stand-in for Firebase Crashlytics
// (com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence): an SDK-internal
// class under its R8 name, named by a lambda that R8 merged into one of the app's dispatchers. The SDK
// is not in this build, so nothing reaches it.
package com.google.firebase.crashlytics.internal.persistence;

import java.io.File;

public class CrashlyticsReportPersistence {

    public static int a(File first, File second) {
        return 0;
    }

    public static int c(File first, File second) {
        return 0;
    }
}
