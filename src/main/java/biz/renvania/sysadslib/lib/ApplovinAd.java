package biz.renvania.sysadslib.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import java.util.concurrent.TimeUnit;

import vip.VipStatus;

/**
 * 处理 Applovin 广告
 */
public class ApplovinAd implements AdStrategy {
    private boolean isRewardedFailed;
    private int retryAttempt;
    int retryGalleryAttempt;
    private int retryRewardedAttempt;
    /**
     * This counts clicks on banners, interstitials, rewarded ads and both native kinds, and it is
     * never reset.
     */
    private int clickAdCount;
    boolean isDestroy;
    // Reload the edit native ad after 1 minute.
    private static final long LOAD_AD_DELAYED = 1000 * 60;

    /**
     * These ids are static and shared by every instance. iniAd has to run before any load, because
     * each loader reads the value present when it is created.
     */
    private static String APPLOVIN_BANNER;
    private static String APPLOVIN_INTER;
    private static String APPLOVIN_REWARDED;
    private static String APPLOVIN_INTER_GALLERY;
    private static String APPLOVIN_OPEN;
    private static String APPLOVIN_SAVE_NATIVE;
    private static String APPLOVIN_EDIT_NATIVE;

    private MaxInterstitialAd interstitialAd;
    MaxInterstitialAd interstitialGalleryAd;
    private MaxRewardedAd rewardedAd;

    private MaxAppOpenManager appOpenManager;

    private Context context;
    private MaxAdManger.InsertCloseListener insertCloseListener;
    private MaxAdManger.RewardedGetListener rewardedGetListener;
    private MaxAdManger.ISVipUserCallBack isVipUserCallBack;

    private MaxNativeAdLoader nativeAdLoader;
    private MaxAd loadedNativeAd;


    static CreateEditNativeViewFactory createEditNativeViewFactory;
    MaxAd loadedEditNativeAd;
    MaxNativeAdLoader editNativeAdLoader;
    boolean isEditNativeLoad;
    int editAttempt;
    long loadEditBannerTimeUs;


    /**
     * 创建分享的native广告
     */
    private static CreateShareNativeViewFactory createShareNativeViewFactory;

    public ApplovinAd(Context context) {
        this.context = context;
    }

    /**
     * This passes null for the edit id and edit factory, so loadMaxEditNativeAd returns at once.
     */
    public static void iniAd(String bannerId, String interstitialId, String rewardedId, String savId, String openId,
                             CreateShareNativeViewFactory createShareNativeViewFactory) {
        iniAd(bannerId, interstitialId, rewardedId, savId, null, openId,
                createShareNativeViewFactory, null);
    }

    public static void iniAd(String bannerId, String interstitialId, String rewardedId, String savId,
                             String editId, String openId,
                             CreateShareNativeViewFactory createShareNativeViewFactory,
                             CreateEditNativeViewFactory createEditNativeViewFactory) {
        APPLOVIN_BANNER = bannerId;
        APPLOVIN_INTER = interstitialId;
        APPLOVIN_REWARDED = rewardedId;
        APPLOVIN_SAVE_NATIVE = savId;
        APPLOVIN_EDIT_NATIVE = editId;
        APPLOVIN_OPEN = openId;
        ApplovinAd.createShareNativeViewFactory = createShareNativeViewFactory;
        ApplovinAd.createEditNativeViewFactory = createEditNativeViewFactory;
    }

    /**
     * This is set apart from iniAd. loadMaxInterGalleryAd reads it only when it first creates the
     * gallery interstitial.
     */
    public static void setApplovinInterGallery(String galleryId) {
        APPLOVIN_INTER_GALLERY = galleryId;
    }

    @Override
    public void iniAdSdk(MaxAdManger.MaxSDKListener maxSDKListener) {
        // VIP users skip SDK initialization, so maxSDKListener is never called for them.
        if (!isVipUser()) {
            AppLovinSdk.getInstance(context).setMediationProvider("max");
            AppLovinSdk.initializeSdk(context, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
                    ApplovinAd.this.initOnSdkReady(maxSDKListener, appLovinSdkConfiguration);
                }
            });
        }
    }

    public static void onSdkInitialized(ApplovinAd ad, MaxAdManger.MaxSDKListener maxSDKListener, AppLovinSdkConfiguration appLovinSdkConfiguration) {
        ad.initOnSdkReady(maxSDKListener, appLovinSdkConfiguration);
    }

    private void initOnSdkReady(MaxAdManger.MaxSDKListener maxSDKListener, AppLovinSdkConfiguration appLovinSdkConfiguration) {
        // After destroy() the app-open manager is not created, but the listener is still told that
        // initialization finished.
        if (!isDestroy) {
            appOpenManager = new MaxAppOpenManager(context, APPLOVIN_OPEN);
        }
        if (maxSDKListener != null) {
            maxSDKListener.onInitialize();
        }
    }

    @Override
    public void loadMaxBannerAd(ViewGroup bannerParentLayout, final int width, final int height,
                                final int bannerColor, final MaxAdManger.AdFailedListener adFailedListener) {
        loadMaxBannerAd(APPLOVIN_BANNER, bannerParentLayout, width, height, bannerColor, adFailedListener);
    }

    @Override
    public void loadMaxBannerAd(String id, ViewGroup bannerParentLayout, final int width, final int height,
                                final int bannerColor, final MaxAdManger.AdFailedListener adFailedListener) {
        // VIP users get a failure callback so the caller can react. A destroyed instance returns
        // without any callback.
        if (isVipUser()) {
            if (adFailedListener != null) {
                adFailedListener.onAdFailed();
            }
            return;
        }
        if (isDestroy) {
            return;
        }
        MaxAdView adView = new MaxAdView(id, context);
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {

            }

            @Override
            public void onAdClicked(MaxAd ad) {
                addClickAdCount();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // After destroy() no failure is reported to the caller.
                if (isDestroy) {
                    return;
                }
                if (adFailedListener != null) {
                    adFailedListener.onAdFailed();
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                if (isDestroy) {
                    return;
                }
                if (adFailedListener != null) {
                    adFailedListener.onAdFailed();
                }
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {

            }

            @Override
            public void onAdExpanded(MaxAd ad) {

            }
        });

        // The container is cleared first, so it only ever holds the newest banner. The banner is
        // centered at the given width and height.
        bannerParentLayout.removeAllViews();
        bannerParentLayout.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER;
        adView.setLayoutParams(layoutParams);

        adView.setExtraParameter("adaptive_banner", "true");
        adView.setBackgroundColor(bannerColor);

        bannerParentLayout.addView(adView, layoutParams);
        adView.loadAd();
    }

    @Override
    public void loadMaxInterAd(Activity activity) {
        if (isVipUser()) {
            return;
        }
        if (isDestroy) {
            return;
        }
        // The interstitial is created once. Later calls do nothing, so the activity and listener
        // from the first call stay in use.
        if (interstitialAd != null) {
            return;
        }
        interstitialAd = new MaxInterstitialAd(APPLOVIN_INTER, activity);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                retryAttempt = 0;
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (isDestroy) {
                    return;
                }
                // The next ad starts loading as soon as this one closes, so it can be ready for
                // the next show. The close listener runs after that.
                interstitialAd.loadAd();

                if (insertCloseListener != null) {
                    insertCloseListener.onClose();
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                addClickAdCount();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                if (isDestroy) {
                    return;
                }
                // Retry with exponential backoff, capped at 64 seconds.
                retryAttempt++;
                // Attempt 1 gives 2 s and attempt 3 gives 8 s. From attempt 6 on, Math.min holds
                // the exponent at 6. retryAttempt goes back to 0 in onAdLoaded.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

                // new Handler() posts to the looper of the thread that runs this callback.
                // isDestroy is checked again when the delay ends.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroy) {
                            return;
                        }
                        interstitialAd.loadAd();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                if (isDestroy) {
                    return;
                }
                interstitialAd.loadAd();

                if (insertCloseListener != null) {
                    insertCloseListener.onAdFailed();
                }
            }
        });

        // Load the first ad.
        interstitialAd.loadAd();
    }

    public void loadMaxInterGalleryAd(Activity activity) {
        if (isVipUser()) {
            return;
        }
        if (isDestroy) {
            return;
        }
        if (interstitialGalleryAd != null) {
            return;
        }
        interstitialGalleryAd = new MaxInterstitialAd(APPLOVIN_INTER_GALLERY, activity);
        interstitialGalleryAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                retryGalleryAttempt = 0;
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (isDestroy) {
                    return;
                }
                interstitialGalleryAd.loadAd();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                addClickAdCount();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                if (isDestroy) {
                    return;
                }
                // Retry with exponential backoff, capped at 64 seconds.
                retryGalleryAttempt++;
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryGalleryAttempt)));

                // reloadGalleryAd checks isDestroy again at fire time, not only when the retry is
                // scheduled.
                new Handler().postDelayed(() -> reloadGalleryAd(), delayMillis);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                if (isDestroy) {
                    return;
                }
                interstitialGalleryAd.loadAd();
            }
        });

        // Load the first ad.
        interstitialGalleryAd.loadAd();
    }

    private void reloadGalleryAd() {
        if (isDestroy) {
            return;
        }
        interstitialGalleryAd.loadAd();
    }

    @Override
    public boolean showMaxInter(MaxAdManger.InsertCloseListener insertCloseListener) {
        if (isVipUser()) {
            return false;
        }
        if (isDestroy) {
            return false;
        }
        // The listener is stored before the ready check, so it replaces the old one even when
        // nothing is shown. Close and failure callbacks go to the listener passed in last.
        this.insertCloseListener = insertCloseListener;

        if (interstitialAd == null) {
            return false;
        }
        if (interstitialAd.isReady()) {
            interstitialAd.showAd();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike showMaxInter, this takes no listener, and closing the gallery ad only starts the next
     * load.
     */
    public boolean showMaxInterGallery() {
        if (isVipUser()) {
            return false;
        }
        if (isDestroy) {
            return false;
        }
        if (interstitialGalleryAd == null) {
            return false;
        }
        if (interstitialGalleryAd.isReady()) {
            interstitialGalleryAd.showAd();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean interIsReady() {
        if (isVipUser()) {
            return false;
        }
        if (isDestroy) {
            return false;
        }
        if (interstitialAd == null) {
            return false;
        }
        return interstitialAd.isReady();
    }

    @Override
    public void loadMaxRewardedAd(Activity activity) {
        if (isVipUser()) {
            return;
        }
        if (isDestroy) {
            return;
        }
        // Each call sets a new listener and starts a load. There is no null guard like the one the
        // interstitial has.
        rewardedAd = MaxRewardedAd.getInstance(APPLOVIN_REWARDED, activity);
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                isRewardedFailed = false;
                retryRewardedAttempt = 0;
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                rewardedAd.loadAd();

                if (rewardedGetListener != null) {
                    rewardedGetListener.adHidden();
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                addClickAdCount();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // This stays true until the next successful load, and isRewardedFailed() reports
                // it.
                isRewardedFailed = true;
                retryRewardedAttempt++;
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryRewardedAttempt)));

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rewardedAd.loadAd();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                rewardedAd.loadAd();
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                if (rewardedGetListener != null) {
                    rewardedGetListener.rewardedGet();
                }
            }

            @Override
            public void onRewardedVideoStarted(MaxAd ad) {

            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {

            }
        });

        rewardedAd.loadAd();
    }

    @Override
    public boolean showMaxRewarded(MaxAdManger.RewardedGetListener rewardedGetListener) {
        // This is stored before the VIP check, so the last listener passed in receives hidden and
        // reward events.
        this.rewardedGetListener = rewardedGetListener;
        if (isVipUser()) {
            return false;
        }
        if (rewardedAd == null) {
            return false;
        }
        if (rewardedAd.isReady()) {
            rewardedAd.showAd();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setIsVipUserCallBack(MaxAdManger.ISVipUserCallBack isVipUserCallBack) {
        this.isVipUserCallBack = isVipUserCallBack;
    }

    @Override
    public void loadMaxShareNativeAd(ViewGroup nativeAdContainerView) {
        loadMaxShareNativeAd(nativeAdContainerView, null);
    }

    @Override
    public void loadMaxShareNativeAd(ViewGroup nativeAdContainerView, MaxAdManger.AdFailedListener adFailedListener) {
        loadMaxShareNativeAd(nativeAdContainerView, adFailedListener, null);
    }

    @Override
    public void loadMaxShareNativeAd(ViewGroup nativeAdContainerView, MaxAdManger.AdFailedListener adFailedListener, MaxAdManger.AdActivateCallBack adActivateCallBack) {
        if (createShareNativeViewFactory == null) {
            return;
        }
        if (isVipUser()) {
            return;
        }
        if (isDestroy) {
            return;
        }

        // Each call replaces the loader, and loadedNativeAd is later destroyed through the newest
        // loader.
        nativeAdLoader = new MaxNativeAdLoader(APPLOVIN_SAVE_NATIVE, context);
        nativeAdLoader.setRevenueListener(maxAd -> {
        });
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd maxAd) {
                // When the caller reports it is no longer active, the new ad is not shown and the
                // current one stays.
                if (adActivateCallBack != null) {
                    if (!adActivateCallBack.isActivate()) {
                        return;
                    }
                }
                // The ad shown before is released before the VIP check, so a user who became VIP
                // gets no new share ad.
                if (loadedNativeAd != null) {
                    nativeAdLoader.destroy(loadedNativeAd);
                    loadedNativeAd = null;
                }
                if (isVipUser()) {
                    return;
                }
                nativeAdContainerView.removeAllViews();
                loadedNativeAd = maxAd;
                nativeAdContainerView.addView(nativeAdView);
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                if (adFailedListener != null) {
                    adFailedListener.onAdFailed();
                }
            }

            @Override
            public void onNativeAdClicked(MaxAd ad) {
                addClickAdCount();
            }
        });
        nativeAdLoader.loadAd(createShareNativeViewFactory.createAdView());
    }

    @Override
    public void addClickAdCount() {
        clickAdCount++;
    }

    @Override
    public int getClickAdCount() {
        return clickAdCount;
    }

    @Override
    public void pauseEditNative() {
    }

    @Override
    public void resumeEditNative() {
    }

    /**
     * Only the one-minute refresh reads this flag. Failure retries keep going until destroy().
     */
    @Override
    public void stopLoopLoadEditNativeAd() {
        isEditNativeLoad = false;
    }

    @Override
    public void loadMaxEditNativeAd(ViewGroup nativeAdContainerView, Activity activity, MaxAdManger.AdFailedListener adFailedListener) {
        loadMaxEditNativeAd(nativeAdContainerView, activity, adFailedListener, null);
    }

    @Override
    public void loadMaxEditNativeAd(ViewGroup nativeAdContainerView, Activity activity,
                                    MaxAdManger.AdFailedListener adFailedListener, MaxAdManger.AdSuccessListener adSuccessListener) {
        if (createEditNativeViewFactory == null) {
            return;
        }
        if (isVipUser()) {
            return;
        }
        if (isDestroy) {
            return;
        }
        if (activity.isDestroyed()) {
            return;
        }

        // This is set on every call, so calling this again restarts a loop that
        // stopLoopLoadEditNativeAd ended.
        isEditNativeLoad = true;
        editNativeAdLoader = new MaxNativeAdLoader(APPLOVIN_EDIT_NATIVE, context);
        editNativeAdLoader.setRevenueListener(maxAd -> {
        });
        editNativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd maxAd) {
                // The previous edit ad is destroyed through the same loader before the new one
                // takes its place.
                if (loadedEditNativeAd != null) {
                    editNativeAdLoader.destroy(loadedEditNativeAd);
                }
                // This is stamped before the activity check, so even an ad that arrives after the
                // activity is gone pushes the next refresh back.
                loadEditBannerTimeUs = System.currentTimeMillis();
                if (activity.isDestroyed()) {
                    return;
                }
                editAttempt = 0;
                loadedEditNativeAd = maxAd;
                nativeAdContainerView.removeAllViews();
                // The container is already emptied here, so a user who became VIP is left with no
                // edit ad.
                if (isVipUser()) {
                    return;
                }
                nativeAdContainerView.addView(nativeAdView);
                if (adSuccessListener != null) {
                    adSuccessListener.onAdSuccess();
                }

                if (isDestroy) {
                    return;
                }
                // Each successful load schedules the next one. The loop stops when
                // isEditNativeLoad is cleared, the activity is destroyed or destroy() was called
                // before this point.
                new Handler().postDelayed(() -> {
                    loadEditNativeIfReady(activity, LOAD_AD_DELAYED, nativeAdView);
                }, LOAD_AD_DELAYED);
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                if (adFailedListener != null) {
                    adFailedListener.onAdFailed();
                }
                editAttempt++;
                // editAttempt is reset only by a successful load. Attempt 1 waits 2 s, attempt 4
                // waits 16 s, and attempt 6 and later wait 64 s.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, editAttempt)));
                new Handler().postDelayed(() -> reloadEditNativeAd(), delayMillis);
            }

            @Override
            public void onNativeAdClicked(MaxAd ad) {
                addClickAdCount();
            }
        });
        editNativeAdLoader.loadAd(createEditNativeViewFactory.createAdView());
    }

    private void reloadEditNativeAd() {
        if (isDestroy) {
            return;
        }
        editNativeAdLoader.loadAd(createEditNativeViewFactory.createAdView());
    }

    private void loadEditNativeIfReady(Activity activity, long loadAdDelayed, MaxNativeAdView nativeAdView) {
        if (activity.isDestroyed()) {
            return;
        }
        if (editNativeAdLoader == null) {
            return;
        }
        if (!isEditNativeLoad) {
            return;
        }
        // Skip if a newer ad was loaded within the delay.
        if (System.currentTimeMillis() - loadEditBannerTimeUs < loadAdDelayed - 100) {
            return;
        }
        // This reuses the view that shows the current ad, whereas failure retries in
        // reloadEditNativeAd ask the factory for a new one.
        editNativeAdLoader.loadAd(nativeAdView);
    }

    @Override
    public void setIsShowAppOpenAD(boolean isShowAppOpenAD) {
        if (appOpenManager != null) {
            appOpenManager.setNeedShowAd(isShowAppOpenAD);
        }
    }

    @Override
    public boolean isRewardedFailed() {
        return isRewardedFailed;
    }

    /**
     * This only sets a flag. Pending handlers and listeners read it when they run.
     */
    @Override
    public void destroy() {
        isDestroy = true;
    }

    @Override
    public boolean isVipUser() {
        if (isVipUserCallBack != null) {
            return isVipUserCallBack.isVipUser();
        }
        if (VipStatus.instance == null) {
            VipStatus.instance = new VipStatus();
        }
        VipStatus vipStatus = VipStatus.instance;
        androidx.activity.a_2.A(vipStatus.localStatus);
        androidx.activity.a_2.A(vipStatus.remoteStatus);
        // Without a callback, no user is treated as VIP.
        return false;
    }


    /**
     * createAdView is called once per loadMaxShareNativeAd call.
     */
    public interface CreateShareNativeViewFactory {

        MaxNativeAdView createAdView();
    }

    /**
     * createAdView is called for the first load and for every failure retry, but the one-minute
     * refresh reuses the view that is showing.
     */
    public interface CreateEditNativeViewFactory {

        MaxNativeAdView createAdView();
    }


}
