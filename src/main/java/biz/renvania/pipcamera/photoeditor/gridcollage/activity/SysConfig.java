/*
 * Static, device-dependent settings read through MyApplication.context. It works out an image size
 * from the app memory class and gives screen-width, density and aspect checks used to choose image
 * handling.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import android.app.ActivityManager;
import android.content.Context;

import biz.renvania.pipcamera.photoeditor.gridcollage.application.MyApplication;

import com.bumptech.glide.DisplayUtil;

public class SysConfig {

    public static final String APPLOVIN_OPEN = "YOUR_APPLOVIN_OPEN_ID";
    public static final String APPLOVIN_INTER = "YOUR_APPLOVIN_INTER_ID";
    public static final String APPLOVIN_BANNER = "YOUR_APPLOVIN_BANNER_ID";
    public static final String APPLOVIN_REWARDED = "YOUR_APPLOVIN_REWARDED_ID";
    public static final String APPLOVIN_SAVE_NATIVE = "YOUR_APPLOVIN_SAVE_NATIVE_ID";
    public static final String APPLOVIN_GALLERY_NATIVE = "YOUR_APPLOVIN_GALLERY_NATIVE_ID";

    public static int MIDDLE;
    public static int LARGE;
    public static int MINI;

    public static int EXPORT_SIZE;


    public static boolean isChina = false;


    /**
     * 根据机器内存大小获取图片质量
     *
     * @return 图片质量
     */
    public static int getImageQuality() {
        // Example: memory class 256 gives 256 × 0.07 = 17.92, then 17.92 / 4 × 1,000,000 =
        // 4,480,000, whose square root truncates to 2116. Memory class 512 works out to about 2993
        // and is capped at 2200.
        ActivityManager manager = (ActivityManager) MyApplication.context.getSystemService(Context.ACTIVITY_SERVICE);
        float memory = manager.getMemoryClass();
        memory *= 0.07F;
        float aSize = 1000 * 1000;
        int ret = (int) Math.sqrt(memory / 4f * aSize);
        if (ret > 2200) {
            ret = 2200;
        }

        return ret;
    }

    public static boolean isMinScreen() {
        return DisplayUtil.screenWidth(MyApplication.context) <= 480;
    }


    /**
     * The three density checks split every density into three bands with no overlap: at most 1.5,
     * above 1.5 up to 2, and above 2.
     */
    public static boolean isLargeDensity() {
        return MyApplication.context.getResources().getDisplayMetrics().density > 2F;
    }

    public static boolean isMiddleDensity() {
        return MyApplication.context.getResources().getDisplayMetrics().density > 1.5F && MyApplication.context.getResources().getDisplayMetrics().density <= 2F;
    }

    public static boolean isMinDensity() {
        return MyApplication.context.getResources().getDisplayMetrics().density <= 1.5F;
    }

    /**
     * 屏幕宽度不超过720或高宽比小于1.77时需要缩放
     *
     * @return 缩放标示
     */
    public static boolean isNeedScaleToBitmap() {

        Context mContext = MyApplication.context;
        // With no application context the method answers false instead of failing on the display
        // lookups.
        if (mContext == null) {
            return false;
        }
        int screenWidth = DisplayUtil.screenWidth(mContext);

        float ratio = (float) DisplayUtil.screenHeight(mContext) / (float) screenWidth;
        // Example: 1080 × 1920 has ratio 1.777…, at least 1.77 and wider than 720, so false; 1080
        // × 1800 has ratio 1.67, so true.
        return DisplayUtil.screenWidth(mContext) <= 720 || ratio < 1.77;
    }


}
