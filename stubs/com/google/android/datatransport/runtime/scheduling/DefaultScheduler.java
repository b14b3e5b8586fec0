// Stand-in for Google datatransport (Firebase)
// (com.google.android.datatransport.runtime.scheduling.DefaultScheduler): an SDK-internal class under
// its R8 name, named by a lambda that R8 merged into one of the app's dispatchers. The SDK is not in
// this build, so nothing reaches it.
package com.google.android.datatransport.runtime.scheduling;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

public class DefaultScheduler {

    public static void a(DefaultScheduler target, TransportContext context, TransportScheduleCallback callback, EventInternal event) {
    }
}
