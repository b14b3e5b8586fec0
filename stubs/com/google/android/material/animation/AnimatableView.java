// Stands in for material-components' AnimatableView (material 1.8+; the build pins material 1.4.0, which lacks it).
// R8 merged an AnimatableView.Listener into the app's ProjectChangeListener, so only that interface is here.
package com.google.android.material.animation;

public interface AnimatableView {

    interface Listener {
        void onAnimationEnd();
    }
}
