// Stand-in for AppLovin MAX (com.applovin.impl.a.a.b.a.c_2): an SDK-internal class under its R8 name,
// named by a lambda that R8 merged into one of the app's dispatchers. The SDK is not in this build, so
// nothing reaches it.
package com.applovin.impl.a.a.b.a;

import android.view.View;

public class c_2 {

    public static void a(c_2 target, View view) {
    }
}
