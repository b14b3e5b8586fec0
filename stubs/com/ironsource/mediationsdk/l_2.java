// Stand-in for ironSource (LevelPlay) (com.ironsource.mediationsdk.l_2): an SDK-internal class under
// its R8 name, named by a lambda that R8 merged into one of the app's dispatchers. The SDK is not in
// this build, so nothing reaches it.
package com.ironsource.mediationsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class l_2 {

    public static void b(IronSourceBannerLayout layout, View view, ISBannerSize size, Context context, FrameLayout.LayoutParams params) {
    }
}
