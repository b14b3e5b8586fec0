// Stand-in for Glide's request manager under its R8 name (com.bumptech.glide.o_2), named by a Glide
// lambda that R8 merged into the app's camera.UiRunnable (case 2: the manager adds itself to its
// lifecycle). The app reaches Glide through its public API, so nothing constructs this.
package com.bumptech.glide;

public class o_2 {

    /** The lifecycle the manager listens to. */
    public final Lifecycle c = new Lifecycle();

    public static class Lifecycle {

        /** Adds the manager as a listener. */
        public void c(o_2 manager) {
        }
    }
}
