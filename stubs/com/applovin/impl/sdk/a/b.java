// Stand-in for AppLovin MAX (com.applovin.impl.sdk.a.b): an SDK-internal class under its R8 name, named
// by a lambda that R8 merged into one of the app's dispatchers. The SDK is not in this build, so
// nothing reaches it.
package com.applovin.impl.sdk.a;

import android.view.View;
import java.util.List;

public class b {

    public static void f(b target, View view, List list) {
    }

    public static void a(b target, String endpoint, Runnable runnable) {
    }
}
