package kotlin.jvm.internal;

import android.os.Build;

/**
 * The app's device-maker probe (R8 moved it into this package): each array names a maker, and
 * {@link #n()} tells which one this device is.
 */
public final class j_2 {
    public static final String[] a_5 = {"huawei"};
    public static final String[] b = {"vivo"};
    public static final String[] c = {"xiaomi"};
    public static final String[] d = {"oppo"};
    public static final String[] m = {"samsung"};
    public static final String[] n = {"meizu"};
    public static final String[] o = {"lenovo"};

    private static final String[][] ALL = {a_5, b, c, d, m, n, o};
    private static Info info;

    /** What the probe found. */
    public static final class Info {
        /** the maker's name, one of the arrays' first entries, or the device's own brand */
        public String b;
    }

    public static synchronized Info n() {
        if (info == null) {
            info = new Info();
            String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
            String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
            info.b = brand;
            for (String[] names : ALL) {
                for (String name : names) {
                    if (name.equals(brand) || name.equals(maker)) {
                        info.b = names[0];
                        return info;
                    }
                }
            }
        }
        return info;
    }
}
