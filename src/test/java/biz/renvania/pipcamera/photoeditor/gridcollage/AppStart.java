/*
 * Finds the manifest's launcher activity by asking the package manager for the package's launch
 * intent, then builds it through Robolectric's full lifecycle with that intent. It drains the main
 * looper, draws the decor view into a bitmap of the decor's size, and saves that bitmap as a PNG
 * under the working directory.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (not part of the test suite): Robolectric creates MyApplication from the manifest,
 * starts the launcher activity and writes a picture of its screen to target/screenshots/home.png.
 * Native graphics: x86_64 Linux only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Loading by name makes the picture follow whatever activity the manifest marks as
        // launcher. asSubclass throws at once if that class is not an Activity.
        Class<?> launcherClass = Class.forName(launcher.getComponent().getClassName());
        android.app.Activity activity = Robolectric.buildActivity(launcherClass.asSubclass(android.app.Activity.class), launcher)
                .setup().get();
        // Runs work posted to the main thread so the decor has its size and content. createBitmap
        // throws if the decor's width or height is still 0.
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Relative path, resolved against the working directory of the run.
        File out = new File("target/screenshots/home.png");
        // Creates the screenshots directory when it is missing; the result is not checked, so a
        // failure only shows when the stream opens.
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screen of " + launcherClass.getSimpleName() + " written to " + out.getAbsolutePath());
    }
}
