/*
 * Filters repeated clicks using static state shared by both overloads. A click counts as fast when
 * it has the same view id as the last accepted click and comes within 1000 ms of it. A fast click
 * does not update the stored time or id, so the window always runs from the last accepted click.
 * `getLoadTime` gives a 500 ms delay on API 23 and below, and 0 ms above.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.utils;

import android.os.Build;
import android.view.View;

/**
 * Android处理快速或重复的点击事件
 */

public class XClickUtil {
    private static long mLastClickTime;
    private static int intervalMillis = 1000;
    private static int mLastClickViewId;

    /*
     * 是否是快速点击
     *
     * @return true表示是快速点击
     */
    public static boolean isFastDoubleClick(View view) {
        int viewId = view.getId();
        long time = System.currentTimeMillis();
        long timeD = time - mLastClickTime;
        // Example: a click accepted at t=10,000 on id 7 makes an id 7 click at 10,600 fast, while
        // one at 11,100 is accepted (gap 1,100). `Math.abs` also treats a clock moved back by
        // under a second as fast. A click on another id is always accepted and becomes the new
        // reference.
        if (Math.abs(timeD) < intervalMillis && viewId == mLastClickViewId) {
            return true;
        } else {
            mLastClickTime = time;
            mLastClickViewId = viewId;
            return false;
        }
    }

    //重载，传入int包装防止快速点击
    public static boolean isFastDoubleClick(int viewId){
        long time = System.currentTimeMillis();
        long timeD = time - mLastClickTime;
        if(Math.abs(timeD) < intervalMillis && viewId == mLastClickViewId){

            return true;
        } else {
            mLastClickTime = time;
            mLastClickViewId = viewId;
            return false;
        }
    }

    public static int getLoadTime(){
        //6.0及以下返回500毫秒延迟
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.M?500:0;
    }
}
