package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The app name shown as the sample text of the font previews.
 */
public class AppNames {

    /**
     * The label of the installed package, or the package name when it can't be read.
     */
    public static String getAppName(String packageName) {
        Context context = com.bumptech.glide.AppGlobals.context;
        if (context != null) {
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                return String.valueOf(pm.getApplicationLabel(info));
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return packageName;
    }
}
