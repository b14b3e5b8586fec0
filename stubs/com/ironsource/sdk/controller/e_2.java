// Stand-in for ironSource (com.ironsource.sdk.controller.e_2): an SDK-internal controller under its
// R8 name, with the members the app's ControllerRunnable calls. The SDK is not in this build.
package com.ironsource.sdk.controller;

public class e_2 {

    /** The object a() builds, started right after. */
    public Job b_3;
    /** The settings a() is built from. */
    public final Settings h = new Settings();

    public static Job a(e_2 controller, String b, String d, String j, String f, String e, String g, String c,
                        String first, String second) {
        return new Job();
    }

    /** Reports an error text. */
    public void e(String error) {
    }

    public static class Job {
        public void a() {
        }
    }

    public static class Settings {
        public String b() {
            return null;
        }

        public String d() {
            return null;
        }

        public String j() {
            return null;
        }

        public String f() {
            return null;
        }

        public String e() {
            return null;
        }

        public String g() {
            return null;
        }

        public String c() {
            return null;
        }
    }
}
