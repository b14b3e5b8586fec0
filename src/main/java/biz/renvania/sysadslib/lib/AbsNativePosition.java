/*
 * Keeps one native ad for a screen. loadAD configures an AdLoader.Builder for a single ad unit ID,
 * or for a chain of three IDs tried in turn, and then hands off to the subclass hook onLoadAD. A
 * loaded ad is stored in nativeAd and drawn by the subclass's showAd into the layout given to
 * showAdOnView. The host calls loadAD first, then forwards onResume and onPause. onResume either
 * shows one ad or starts periodic reloads, and onPause starts a fresh load, stops the timer and
 * detaches the loop listener.
 */
package biz.renvania.sysadslib.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.Timer;
import java.util.TimerTask;

/***
 * Native原生抽象类
 */

public abstract class AbsNativePosition {

    /***
     * ids
     */
    protected String nativeID, nativeID_1, nativeID_2, nativeID_3;

    /***
     * context
     */
    protected Activity mActivity;
    /**
     * Target of showAd, kept apart from mActivity, which the builder is created with; it is set
     * only through showAdOnView.
     */
    protected Activity showAdActivity;

    /***
     * 监听
     */
    protected AdListener adListener;
    /**
     * Internal listener installed by the onResume paths and cleared by onPause; it is the only
     * listener told about clicks.
     */
    protected AdListener loopAdListener;
    /**
     * Created in the constructor, so it runs work on the looper of the constructing thread; timer
     * ticks and ID fallback retries pass through it.
     */
    protected Handler handler;
    protected Timer timer;

    /***
     * Native
     */
    protected com.google.android.gms.ads.AdLoader.Builder builder;
    protected NativeAd nativeAd;
    /**
     * Cleared on load success or on a final failure; isLoaded requires it to be false.
     */
    protected boolean loading = false;
    /**
     * Set by loadAD after the first load starts; loadAD returns early once it is true, and
     * reLoadAdD does nothing while it is false.
     */
    protected boolean adInitialized = false;//广告是否初始化



    protected ViewGroup adLayout;//显示view

    protected boolean reLoadAdFlag = false;
    /**
     * Reload period in milliseconds. The default of -1 makes onResume show a single ad, while 0
     * installs the loop listener but starts no timer.
     */
    protected long reLoadAdTime = -1;

    /**
     * Single-ID form; loadAD prefers nativeID over the three fallback IDs.
     */
    public AbsNativePosition(Activity mActivity, String nativeID) {
        handler = new Handler();
        this.mActivity = mActivity;
        this.nativeID = nativeID;
    }

    /**
     * Fallback form: loadAD tries id1, then SecondIdListener and ThirdIdListener move on to id2
     * and id3 after each failure.
     */
    public AbsNativePosition(Activity mActivity, String id1, String id2, String id3) {
        handler = new Handler();
        this.mActivity = mActivity;
        this.nativeID_1 = id1;
        this.nativeID_2 = id2;
        this.nativeID_3 = id3;
    }

    /**
     * 加载广告回调
     *
     * @param mId           ID
     * @param adInitialized 加载广告listener
     */
    final void loadAAd(String mId, AdListener adInitialized) {
        // Rebuilds the shared builder for mId. The parameter adInitialized shadows the field: it
        // holds the next fallback listener, or null for a single ID or the last ID in a chain.
        builder = new com.google.android.gms.ads.AdLoader.Builder(mActivity, mId);
        //加载回调
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                AbsNativePosition.this.nativeAd = nativeAd;
                loading = false;

            }
        });
        //加载过程监听
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                if (null != loopAdListener) {
                    loopAdListener.onAdClicked();
                }
            }

            //加载失败
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // With a fallback listener, the failure goes only to it, so adListener and
                // loopAdListener hear nothing and loading is left unchanged until the last ID
                // fails.
                if (null != adInitialized) {
                    adInitialized.onAdFailedToLoad(error);
                } else {
                    if (null != adListener) {
                        adListener.onAdFailedToLoad(error);
                    }
                    if (null != loopAdListener) {
                        loopAdListener.onAdFailedToLoad(error);
                    }
                    loading = false;
                }

                Log.i("MyData", " onAdFailedToLoad ");
            }

            //加载成功
            @Override
            public void onAdLoaded() {
                if (null != AbsNativePosition.this.adListener) {
                    AbsNativePosition.this.adListener.onAdLoaded();
                }
                if (null != loopAdListener) {
                    loopAdListener.onAdLoaded();
                }
                Log.i("MyData", " onAdLoaded ");
            }
        });
        // The subclass hook runs once both callbacks are attached. reLoadAdD calls it again on the
        // same builder, so reloads reuse the ID last passed in here.
        onLoadAD();
    }


    public abstract void onLoadAD();


    /**
     * Drops the held ad, so isDestroy and isLoaded report no ad until the next onNativeAdLoaded.
     */
    public void destroyNative() {
        if (null != nativeAd) {
            nativeAd.destroy();
        }
        loading = false;
        nativeAd = null;
    }

    private void setLoopAdListener(AdListener adListener) {
        loopAdListener = adListener;
    }


    /**
     * If an ad is loaded, it is shown at once. Otherwise a one-shot loop listener is installed
     * that draws the next loaded ad and then removes itself, and a reload starts when no ad is
     * held.
     */
    private void showOneAd() {
        if (isLoaded()) {
            if (null != showAdActivity) {
                if (null != adLayout) {
                    showAd(showAdActivity, adLayout);
                }
            }
            return;
        }
        setLoopAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (null != showAdActivity && null != adLayout && !showAdActivity.isDestroyed()) {
                    showAd(showAdActivity, adLayout);
                }
                setLoopAdListener(null);
            }
        });
        if (isDestroy()) {
            reLoadAdD();
        }

    }

    /**
     * Unlike showOneAd, this path leaves the loop listener installed, so every ad the timer
     * reloads is drawn into the layout.
     */
    private void startLoopLoadAd() {
        reLoadAdFlag = true;
        if (isLoaded()) {
            if (null != showAdActivity) {
                if (null != adLayout) {
                    showAd(showAdActivity, adLayout);
                }
            }
        }
        setLoopAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (null != showAdActivity && null != adLayout && !showAdActivity.isDestroyed()) {
                    if (isLoaded()) {
                        showAd(showAdActivity, adLayout);
                    }

                }
            }
        });
        // With setLoopLoadAdTime(30000), the first reload runs 30 s after resume and then every 30
        // s after that.
        if (reLoadAdTime > 0) {
            timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // The flag is checked on the timer thread and again on the handler, because
                    // onPause can clear it between the two checks.
                    if (reLoadAdTime > 0 && reLoadAdFlag) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (reLoadAdFlag) {
                                    reLoadAdD();
                                }
                            }
                        });
                    }

                }
            };
            try {
                timer.schedule(task, reLoadAdTime, reLoadAdTime);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    public boolean isAdInitialized() {
        return adInitialized;
    }

    public boolean isDestroy() {
        return null == nativeAd;
    }

    public boolean isLoaded() {
        return adInitialized && !loading && !isDestroy();
    }

    /**
     * Runs once only. When both constructor forms would apply, the single nativeID wins.
     */
    public void loadAD() {
        if (adInitialized) {
            return;
        }
        if (null != nativeID) {
            loadAAd(nativeID, null);
        } else if (nativeID_1 != null) {
            loadAAd(nativeID_1, new SecondIdListener(this));
        }
        adInitialized = true;
    }


    /**
     * Starts a fresh load of the held ad before stopping the loop. The flag is cleared so that any
     * tick already posted to the handler does nothing.
     */
    public void onPause() {
        reLoadAdD();
        setLoopAdListener(null);
        reLoadAdFlag = false;
        if (null != timer) {
            try {
                timer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        timer = null;
    }

    /**
     * A negative period, the default, shows one ad; zero or more takes the loop path.
     */
    public void onResume() {
        if (reLoadAdTime < 0) {
            showOneAd();
        } else {
            startLoopLoadAd();
        }
    }

    /**
     * Does nothing before loadAD; otherwise it destroys the held ad and reruns onLoadAD.
     */
    public void reLoadAdD() {
        if (isAdInitialized()) {
            destroyNative();
            onLoadAD();

        }
    }

    public abstract void showAd(Context context, ViewGroup viewGroup);

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setLoopLoadAdTime(long time) {
        reLoadAdTime = time;
    }

    /**
     * If no ad is loaded yet, the layout is only stored, and a loop listener installed by onResume
     * draws into it later.
     */
    public void showAdOnView(Activity context, ViewGroup view) {
        this.showAdActivity = context;
        this.adLayout = view;
        if (isLoaded()) {
            showAd(showAdActivity, adLayout);
        }
    }
}
