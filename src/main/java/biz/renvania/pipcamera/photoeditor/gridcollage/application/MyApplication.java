/*
 * Sets up process-wide state when the app starts. It puts the application context and storage
 * paths into static fields of this class, AppGlobals and DownloadAppContext. It sorts the device
 * into one memory tier from screen width and total RAM, then registers the ad unit ids and starts
 * the ad manager. Other code reads these statics, so they only hold useful values after onCreate
 * has run.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.application;

import android.app.ActivityManager;
import android.content.Context;

import androidx.multidex.MultiDexApplication;

import biz.renvania.pipcamera.photoeditor.gridcollage.activity.SysConfig;
import biz.renvania.sysadslib.lib.ApplovinAd;
import biz.renvania.sysadslib.lib.MaxAdManger;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.bumptech.glide.AppGlobals;
import com.bumptech.glide.DisplayUtil;

import java.io.File;

import mobi.alriro.sysdownloader.DownloadAppContext;

public class MyApplication extends MultiDexApplication {

    public static Context context;
    public static String ONLINE_MATERIAL_PATH;
    /**
     * onCreate sets exactly one of the three tier flags to true, and only the low and middle flags
     * are also copied into AppGlobals.
     */
    public static boolean isLowMemoryDevice = false;
    public static boolean isMiddleMemoryDevice = false;
    public static boolean islargeMemoryDevice = false;

    /**
     * Returns total device memory in MiB by integer division, so 2147483648 bytes gives 2048 and
     * any remainder is dropped.
     */
    public long getTotalRam() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(outInfo);
        long mTotalMem = outInfo.totalMem;
        mTotalMem = mTotalMem / 1024 / 1024;
        return mTotalMem;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        AppGlobals.context = context;
        DownloadAppContext.context = context;
        AppGlobals.mediaFolderName = "PixCam";
        // getExternalFilesDir returns null when shared storage is unavailable, so internal app
        // storage is used instead and filesPath is never built from null.
        File externalDir = context.getExternalFilesDir(null);
        if (externalDir == null) {
            externalDir = context.getFilesDir();//手机存储
        }
        AppGlobals.filesPath = externalDir.getAbsolutePath();
        ONLINE_MATERIAL_PATH = AppGlobals.filesPath + "/online_resource/";
        AppGlobals.onlineMaterialPath = ONLINE_MATERIAL_PATH;
        //单独判断内存
        long dd = getTotalRam();
        // A screen width of 640 or less makes the device low tier whatever its RAM. Otherwise 1550
        // MiB or less is middle tier and anything above is large, so 1536 MiB on a 1080-wide
        // screen is middle tier.
        if (DisplayUtil.screenWidth(this) <= 640) {
            isLowMemoryDevice = true;
            AppGlobals.isLowMemoryDevice = true;
        } else {
            if (dd <= 1550) {
                isMiddleMemoryDevice = true;
                AppGlobals.isMiddleMemoryDevice = true;
            } else {
                islargeMemoryDevice = true;
            }
        }
        // Ad unit ids first, then the manager that starts the ad SDK.
        ApplovinAd.iniAd(SysConfig.APPLOVIN_BANNER, SysConfig.APPLOVIN_INTER, SysConfig.APPLOVIN_REWARDED,
                SysConfig.APPLOVIN_SAVE_NATIVE, SysConfig.APPLOVIN_GALLERY_NATIVE, SysConfig.APPLOVIN_OPEN,
                () -> new MaxNativeAdView(context), () -> new MaxNativeAdView(context));
        MaxAdManger.init(this, null);
    }

}
