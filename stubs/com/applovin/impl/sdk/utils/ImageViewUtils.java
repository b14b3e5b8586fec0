// Stand-in for AppLovin MAX (com.applovin.impl.sdk.utils.ImageViewUtils): an SDK-internal class under
// its R8 name, named by a lambda that R8 merged into one of the app's dispatchers. The SDK is not in
// this build, so nothing reaches it.
package com.applovin.impl.sdk.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;
import com.applovin.impl.sdk.n_2;

public class ImageViewUtils {

    public static void g(String url, n_2 sdk, ImageView imageView, Uri uri) {
    }

    public static void d(n_2 sdk, Bitmap bitmap, ImageView imageView) {
    }
}
