/*
 * Stores up to four untyped arguments and an integer mode, and `run()` casts them and forwards
 * them to one of ten static targets. Mode 0 applies a bitmap through `VideoIconPool`, and the
 * other modes call ad SDK and data transport scheduling code. The order in which the slots are
 * passed depends on the mode: for modes 0, 2 and 5 the slots are not handed over in
 * first-to-fourth order. If a slot holds the wrong type for its mode, the cast in `run()` fails at
 * run time.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.adview.AppLovinFullscreenAdViewObserver;
import com.applovin.impl.adview.l_2;
import com.applovin.impl.adview.s_2;
import com.applovin.impl.sdk.n_2;
import com.applovin.impl.sdk.r_2;
import com.applovin.impl.sdk.utils.ImageViewUtils;
import com.applovin.sdk.AppLovinAd;
import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.ironsource.adapters.ironsource.nativeAd.IronSourceNativeAdAdapter;
import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData;
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd;
import com.ironsource.mediationsdk.ads.nativead.interfaces.NativeAdSmashListener;
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;

import java.util.Map;

import org.json.JSONObject;

public final class ArgDispatchTask implements Runnable {

    /**
     * General form: the slots are filled in argument order (`target` to `v1`, `obj2` to `v2`,
     * `value` to `v3`, `extra` to `v4`), so the caller must order them to suit the casts of the
     * chosen mode.
     */
    public ArgDispatchTask(Object target, Object obj2, Object value, Object extra, int mode) {
        this.mode = mode;
        this.v1 = target;
        this.v2 = obj2;
        this.v3 = value;
        this.v4 = extra;
    }

    /**
     * Fixes the mode at 5 and stores the `n_2` in the third slot and the `ImageView` in the
     * second. Case 5 reads them back from exactly those slots, so the two assignments must not be
     * swapped.
     */
    public ArgDispatchTask(String value, n_2 sdk, ImageView imageView, Uri uri) {
        this.mode = 5;
        this.v1 = value;
        this.v3 = sdk;
        this.v2 = imageView;
        this.v4 = uri;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        Object fourth = this.v4;

        Object third = this.v3;

        Object second = this.v2;

        Object first = this.v1;
        switch(mode){
            case 0:
                // The `Bitmap` is read from the third slot and the `ImageView` from the second. A
                // caller using the general constructor for mode 0 must therefore pass the view as
                // `obj2` and the bitmap as `value`.
                VideoIconPool.applyBitmap(
                        (VideoIconPool)first, (Bitmap)third, (ImageView)second, (VideoIconPool.OnBitmapCropListener)fourth);
                return;
            case 1:
                l_2.c(
                        (l_2)first, (com.applovin.impl.adview.b)second, (Activity)third, (String)fourth);
                return;
            case 2:
                // Here the `Context` comes from the third slot, and the `ViewGroup` in the second
                // slot is passed last.
                s_2.h(
                        (s_2)first, (Context)third, (AppLovinFullscreenAdViewObserver)fourth, (ViewGroup)second);
                return;
            case 3:
                com.applovin.impl.sdk.f_2.a(
                        (com.applovin.impl.sdk.f_2)first, (com.applovin.impl.sdk.f_2.a_2)second, (String)third, (String)fourth);
                return;
            case 4:
                // The third slot is passed without a cast, so any object, or null, is accepted for
                // it.
                r_2.a(
                        (r_2)first, (r_2.a_2)second, third, (Map)fourth);
                return;
            case 5:
                // The arguments are in the order the mode-5 constructor arranged them: the
                // `String`, then the `n_2` from slot three, then the `ImageView` from slot two,
                // then the `Uri`.
                ImageViewUtils.g(
                        (String)first, (n_2)third, (ImageView)second, (Uri)fourth);
                return;
            case 6:
                com.applovin.impl.sdk.utils.l_2.L(
                        (AppLovinAdViewEventListener)first,
                        (AppLovinAd)second,
                        (AppLovinAdView)third,
                        (AppLovinAdViewDisplayErrorCode)fourth);
                return;
            case 7:
                DefaultScheduler.a(
                        (DefaultScheduler)first,
                        (TransportContext)second,
                        (TransportScheduleCallback)third,
                        (EventInternal)fourth);
                return;
            case 8:
                IronSourceNativeAdAdapter.a(
                        (IronSourceNativeAdAdapter)first, (JSONObject)second, (NativeAdSmashListener)third, (String)fourth);
                return;
            // Modes 0 to 8 have their own branches, so 9 and above and any negative mode land
            // here.
            default:
                LevelPlayNativeAd.f(
                        (LevelPlayNativeAd)first,
                        (AdapterNativeAdData)second,
                        (AdapterNativeAdViewBinder)third,
                        (AdInfo)fourth);
                return;
        }
    }
    public final int mode;
    public final Object v1;
    public final Object v2;
    public final Object v3;
    public final Object v4;
}
