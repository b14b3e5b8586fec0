// Stand-in for Google datatransport (Firebase)
// (com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader): an SDK-internal class
// under its R8 name, named by a lambda that R8 merged into one of the app's dispatchers. The SDK is not
// in this build, so nothing reaches it.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.google.android.datatransport.runtime.TransportContext;
import java.util.Map;

public class Uploader {

    public static Object g(Uploader target, Iterable events) {
        return null;
    }

    public static Object c(Uploader target, Map map) {
        return null;
    }

    public static void a(Uploader target, TransportContext context, int attempt, Runnable callback) {
    }
}
