package kotlin.jvm.internal;

import android.os.Build;

/**
 * The app's device-maker probe (R8 moved it into this package): each array names a maker, and
 * {@link #getRomInfo()} tells which one this device is.
 */
public final class RomUtils {
    public static final String[] ROM_HUAWEI = {"huawei"};
    public static final String[] ROM_VIVO = {"vivo"};
    public static final String[] ROM_XIAOMI = {"xiaomi"};
    public static final String[] ROM_OPPO = {"oppo"};
    public static final String[] ROM_SAMSUNG = {"samsung"};
    public static final String[] ROM_MEIZU = {"meizu"};
    public static final String[] ROM_LENOVO = {"lenovo"};

    private static final String[][] ALL = {ROM_HUAWEI, ROM_VIVO, ROM_XIAOMI, ROM_OPPO, ROM_SAMSUNG, ROM_MEIZU, ROM_LENOVO};
    private static Info info;

    /** What the probe found. */
    public static final class Info {
        /** the maker's name, one of the arrays' first entries, or the device's own brand */
        public String name;
    }

    public static synchronized Info getRomInfo() {
        if (info == null) {
            info = new Info();
            String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
            String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
            info.name = brand;
            for (String[] names : ALL) {
                for (String name : names) {
                    if (name.equals(brand) || name.equals(maker)) {
                        info.name = names[0];
                        return info;
                    }
                }
            }
        }
        return info;
    }
}
