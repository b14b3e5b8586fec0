/*
 * Holds a controller and two strings; when run, it builds a value from seven getters of the
 * controller's h field plus both strings, stores it in b_3 and calls a() on it.
 */
package layout;

import android.util.Log;

import com.ironsource.sdk.controller.e_2;

public final class ControllerRunnable implements Runnable {
    public final e_2 controller;
    public final String firstArg;
    public final String secondArg;

    public ControllerRunnable(e_2 controller, String firstArg, String secondArg) {
        this.controller = controller;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public void run() {
        e_2 controller = this.controller;
        try {
            controller.b_3 = e_2.a(controller, controller.h.b(), controller.h.d(), controller.h.j(), controller.h.f(), controller.h.e(), controller.h.g(), controller.h.c(), firstArg, secondArg);
            controller.b_3.a();
        } catch (Throwable t) {
            controller.e(Log.getStackTraceString(t));
        }
    }
}
