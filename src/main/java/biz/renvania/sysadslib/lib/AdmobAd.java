package biz.renvania.sysadslib.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.privacysandbox.ads.adservices.java.internal.MergedCallback;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * 处理 Admob native 广告
 */
public class AdmobAd {

    private final Context context;
    private final String nativeId;
    private NativeAd nativeAd;
    boolean isDestroy;

    public AdmobAd(Context context, String nativeId) {
        this.context = context;
        this.nativeId = nativeId;
    }

    /**
     * The container is hidden when the load fails and shown when an ad arrives.
     */
    public void loadNativeAd(ViewGroup container) {
        if (isDestroy) {
            return;
        }
        AdLoader adLoader = new AdLoader.Builder(context, nativeId)
                .forNativeAd(new MergedCallback(0, this, container))
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        container.setVisibility(View.GONE);
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public static void handleNativeAdLoaded(AdmobAd ad, ViewGroup container, NativeAd nativeAd) {
        ad.onNativeAdLoaded(container, nativeAd);
    }

    private void onNativeAdLoaded(ViewGroup container, NativeAd nativeAd) {
        // An ad that arrives after destroy() is released at once.
        if (isDestroy) {
            nativeAd.destroy();
            return;
        }
        // The ad shown before is released before the new one takes its place.
        if (this.nativeAd != null) {
            this.nativeAd.destroy();
        }
        this.nativeAd = nativeAd;
        container.setVisibility(View.VISIBLE);
    }

    public void destroy() {
        isDestroy = true;
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }
}
