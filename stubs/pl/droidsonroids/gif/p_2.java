// Stand-in for android-gif-drawable's SafeRunnable (R8 name p_2): a task of a GifDrawable that runs
// its body a() and keeps a failure from killing the render thread.
package pl.droidsonroids.gif;

public abstract class p_2 implements Runnable {
    public final GifDrawable a;

    protected p_2(GifDrawable drawable) {
        a = drawable;
    }

    @Override
    public final void run() {
        try {
            if (a == null || !a.b) {
                return;
            }
            a();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public abstract void a();
}
