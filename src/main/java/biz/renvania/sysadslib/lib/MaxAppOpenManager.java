package biz.renvania.sysadslib.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;

/**
 * 开屏广告: 应用回到前台时显示
 */
public class MaxAppOpenManager implements Application.ActivityLifecycleCallbacks, MaxAdListener {

    private final MaxAppOpenAd appOpenAd;
    /**
     * Activities started and not yet stopped. The app comes to the foreground when it goes from 0
     * to 1.
     */
    private int startedActivityCount;
    private boolean isChangingConfigurations;
    private boolean needShowAd = true;

    public MaxAppOpenManager(Context context, String adUnitId) {
        appOpenAd = new MaxAppOpenAd(adUnitId, context);
        appOpenAd.setListener(this);
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
        appOpenAd.loadAd();
    }

    /**
     * False keeps the ad from showing on the next return to the foreground, e.g. while the app
     * sends the user to another app and back.
     */
    public void setNeedShowAd(boolean needShowAd) {
        this.needShowAd = needShowAd;
    }

    private void showAdIfReady() {
        if (!needShowAd) {
            return;
        }
        if (appOpenAd.isReady()) {
            appOpenAd.showAd();
        } else {
            appOpenAd.loadAd();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivityCount++;
        if (startedActivityCount == 1 && !isChangingConfigurations) {
            showAdIfReady();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        isChangingConfigurations = activity.isChangingConfigurations();
        // The manager can be created while an activity is already started, so the count must not
        // go below 0.
        if (startedActivityCount > 0) {
            startedActivityCount--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
    }

    /**
     * The next ad starts loading as soon as this one closes.
     */
    @Override
    public void onAdHidden(MaxAd ad) {
        appOpenAd.loadAd();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
    }

    /**
     * No retry here: the next return to the foreground loads again.
     */
    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        appOpenAd.loadAd();
    }
}
