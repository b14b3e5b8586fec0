// Stand-in for AppLovin MAX (com.applovin.impl.a.a.a_2): an SDK-internal class under its R8 name, named
// by a lambda that R8 merged into one of the app's dispatchers. The SDK is not in this build, so
// nothing reaches it.
package com.applovin.impl.a.a;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class a_2 {

    public static void g(a_2 target, FrameLayout layout, View view, ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
    }

    public static void f(a_2 target, View view) {
    }
}
