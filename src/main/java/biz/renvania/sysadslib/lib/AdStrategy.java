/*
 * Declares every operation MaxAdManger forwards: SDK start, banners with or without an explicit
 * unit id, interstitial and rewarded ads as load-then-show pairs, native ads for the share and
 * edit screens, a VIP check, a click counter and teardown. Load methods report outcomes through
 * the listener types nested in MaxAdManger. The show and status methods return a boolean whose
 * meaning the implementation defines.
 */
package biz.renvania.sysadslib.lib;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * 广告策略, MaxAdManger 通过它加载和显示广告
 */
public interface AdStrategy {

    void iniAdSdk(MaxAdManger.MaxSDKListener maxSDKListener);

    void loadMaxBannerAd(ViewGroup bannerParentLayout, int width, int height, int bannerColor,
                         MaxAdManger.AdFailedListener adFailedListener);

    /**
     * Same as the overload above, with the ad unit id given by the caller.
     */
    void loadMaxBannerAd(String id, ViewGroup bannerParentLayout, int width, int height, int bannerColor,
                         MaxAdManger.AdFailedListener adFailedListener);

    void loadMaxInterAd(Activity activity);

    boolean showMaxInter(MaxAdManger.InsertCloseListener insertCloseListener);

    boolean interIsReady();

    void loadMaxRewardedAd(Activity activity);

    boolean showMaxRewarded(MaxAdManger.RewardedGetListener rewardedGetListener);

    boolean isRewardedFailed();

    void setIsVipUserCallBack(MaxAdManger.ISVipUserCallBack isVipUserCallBack);

    boolean isVipUser();

    void loadMaxShareNativeAd(ViewGroup nativeAdContainerView);

    void loadMaxShareNativeAd(ViewGroup nativeAdContainerView, MaxAdManger.AdFailedListener adFailedListener);

    void loadMaxShareNativeAd(ViewGroup nativeAdContainerView, MaxAdManger.AdFailedListener adFailedListener,
                              MaxAdManger.AdActivateCallBack adActivateCallBack);

    /**
     * The edit native ad also gets an Activity, unlike the share variants.
     */
    void loadMaxEditNativeAd(ViewGroup nativeAdContainerView, Activity activity,
                             MaxAdManger.AdFailedListener adFailedListener);

    void loadMaxEditNativeAd(ViewGroup nativeAdContainerView, Activity activity,
                             MaxAdManger.AdFailedListener adFailedListener,
                             MaxAdManger.AdSuccessListener adSuccessListener);

    void pauseEditNative();

    void resumeEditNative();

    void stopLoopLoadEditNativeAd();

    void addClickAdCount();

    int getClickAdCount();

    void setIsShowAppOpenAD(boolean isShowAppOpenAD);

    void destroy();
}
