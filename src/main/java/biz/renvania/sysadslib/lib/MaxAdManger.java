/*
 * Holds one static MaxAdManger that wraps an AdStrategy and forwards each call to it unchanged,
 * adding no checks or state of its own. init must run before getInstance returns anything: it
 * builds the strategy over the application context, replaces any earlier instance and starts the
 * SDK before returning. The nested interfaces are the callbacks the strategy reports through: SDK
 * ready, ad failed or shown, interstitial closed, reward earned, VIP status and whether the
 * showing screen is still active.
 */
package biz.renvania.sysadslib.lib;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/**
 * 广告管理, 所有广告请求都交给 AdStrategy (AppLovin MAX)
 */
public class MaxAdManger {

    /**
     * Written only by init. A second init call replaces it, and nothing here calls destroy on the
     * strategy it held.
     */
    private static MaxAdManger maxAdManger;

    /**
     * Fixed at construction, so every forwarded call reaches the same strategy for the life of
     * this instance.
     */
    private final AdStrategy adStrategy;

    private MaxAdManger(AdStrategy adStrategy) {
        this.adStrategy = adStrategy;
    }

    /**
     * Creates the manager over ApplovinAd and starts the SDK; the application calls it once at
     * start. ApplovinAd.iniAd must set the ad unit ids first.
     */
    public static MaxAdManger init(Context context, MaxSDKListener maxSDKListener) {
        // The application context is passed so the strategy does not hold on to the calling
        // activity.
        maxAdManger = new MaxAdManger(new ApplovinAd(context.getApplicationContext()));
        // The listener is handed on as given; when it fires is up to the strategy.
        maxAdManger.iniAdSdk(maxSDKListener);
        return maxAdManger;
    }

    /**
     * Null until init has run.
     */
    public static MaxAdManger getInstance() {
        return maxAdManger;
    }

    public void iniAdSdk(MaxSDKListener maxSDKListener) {
        adStrategy.iniAdSdk(maxSDKListener);
    }

    public void loadMaxBannerAd(ViewGroup bannerParentLayout, int width, int height, int bannerColor,
                                AdFailedListener adFailedListener) {
        adStrategy.loadMaxBannerAd(bannerParentLayout, width, height, bannerColor, adFailedListener);
    }

    public void loadMaxBannerAd(String id, ViewGroup bannerParentLayout, int width, int height, int bannerColor,
                                AdFailedListener adFailedListener) {
        // The only banner variant that takes an explicit unit id; the other overload leaves the
        // choice to the strategy.
        adStrategy.loadMaxBannerAd(id, bannerParentLayout, width, height, bannerColor, adFailedListener);
    }

    public void loadMaxInterAd(Activity activity) {
        adStrategy.loadMaxInterAd(activity);
    }

    public boolean showMaxInter(InsertCloseListener insertCloseListener) {
        // The boolean comes straight from the strategy; this class adds no meaning to it.
        return adStrategy.showMaxInter(insertCloseListener);
    }

    public boolean interIsReady() {
        return adStrategy.interIsReady();
    }

    public void loadMaxRewardedAd(Activity activity) {
        adStrategy.loadMaxRewardedAd(activity);
    }

    public boolean showMaxRewarded(RewardedGetListener rewardedGetListener) {
        return adStrategy.showMaxRewarded(rewardedGetListener);
    }

    public boolean isRewardedFailed() {
        return adStrategy.isRewardedFailed();
    }

    public void setIsVipUserCallBack(ISVipUserCallBack isVipUserCallBack) {
        adStrategy.setIsVipUserCallBack(isVipUserCallBack);
    }

    public boolean isVipUser() {
        return adStrategy.isVipUser();
    }

    public void loadMaxShareNativeAd(ViewGroup nativeAdContainerView) {
        adStrategy.loadMaxShareNativeAd(nativeAdContainerView);
    }

    public void loadMaxShareNativeAd(ViewGroup nativeAdContainerView, AdFailedListener adFailedListener) {
        adStrategy.loadMaxShareNativeAd(nativeAdContainerView, adFailedListener);
    }

    public void loadMaxShareNativeAd(ViewGroup nativeAdContainerView, AdFailedListener adFailedListener,
                                     AdActivateCallBack adActivateCallBack) {
        adStrategy.loadMaxShareNativeAd(nativeAdContainerView, adFailedListener, adActivateCallBack);
    }

    public void loadMaxEditNativeAd(ViewGroup nativeAdContainerView, Activity activity,
                                    AdFailedListener adFailedListener) {
        adStrategy.loadMaxEditNativeAd(nativeAdContainerView, activity, adFailedListener);
    }

    public void loadMaxEditNativeAd(ViewGroup nativeAdContainerView, Activity activity,
                                    AdFailedListener adFailedListener, AdSuccessListener adSuccessListener) {
        adStrategy.loadMaxEditNativeAd(nativeAdContainerView, activity, adFailedListener, adSuccessListener);
    }

    public void pauseEditNative() {
        adStrategy.pauseEditNative();
    }

    public void resumeEditNative() {
        adStrategy.resumeEditNative();
    }

    public void stopLoopLoadEditNativeAd() {
        adStrategy.stopLoopLoadEditNativeAd();
    }

    public void addClickAdCount() {
        adStrategy.addClickAdCount();
    }

    public int getClickAdCount() {
        return adStrategy.getClickAdCount();
    }

    public void setIsShowAppOpenAD(boolean isShowAppOpenAD) {
        adStrategy.setIsShowAppOpenAD(isShowAppOpenAD);
    }

    public void destroy() {
        // Forwards teardown only; the static instance stays set, so getInstance still returns this
        // object afterwards.
        adStrategy.destroy();
    }

    /**
     * SDK 初始化完成
     */
    public interface MaxSDKListener {
        void onInitialize();
    }

    /**
     * 广告加载失败
     */
    public interface AdFailedListener {
        void onAdFailed();
    }

    /**
     * 广告加载成功并显示
     */
    public interface AdSuccessListener {
        void onAdSuccess();
    }

    /**
     * 插屏广告关闭或显示失败
     */
    public interface InsertCloseListener {
        /**
         * The interstitial reports its outcome through one of these two methods: onClose when it
         * closes, onAdFailed when showing fails.
         */
        void onClose();

        void onAdFailed();
    }

    /**
     * 激励广告获得奖励, 关闭
     */
    public interface RewardedGetListener {
        /**
         * Split so callers can grant the reward apart from handling the ad being closed.
         */
        void rewardedGet();

        void adHidden();
    }

    /**
     * 是否是VIP用户, VIP用户不加载广告
     */
    public interface ISVipUserCallBack {
        boolean isVipUser();
    }

    /**
     * 显示广告的页面是否仍在前台
     */
    public interface AdActivateCallBack {
        boolean isActivate();
    }
}
