// Stand-in for android-gif-drawable's GifDrawable (native decoder, not loadable on the JVM host): a drawable
// that shows the frames of a GIF resource decoded by the app's Java decoder pl.droidsonroids.gif.GifDecoder.
// Only the members that the app's copies of GifViewUtils and RenderTask use, under their R8 names.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class GifDrawable extends Drawable {
    /** render scheduler */
    public final ScheduledThreadPoolExecutor a = new ScheduledThreadPoolExecutor(1);
    /** running */
    public volatile boolean b = true;
    /** time of the next frame */
    public volatile long c = Long.MIN_VALUE;
    /** frame buffer */
    public final Bitmap f;
    public final GifInfoHandle g;
    /** animation listeners */
    public final List<Object> h = new CopyOnWriteArrayList<>();
    /** frames are rendered on draw instead of by the scheduler */
    public boolean l;
    /** main-thread handler for frame callbacks */
    public final Handler m = new Handler(Looper.getMainLooper());
    /** the scheduled render */
    public ScheduledFuture<?> p;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public GifDrawable(Resources res, int id) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = res.openRawResource(id)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        g = new GifInfoHandle(new GifDecoder(out.toByteArray()));
        f = Bitmap.createBitmap(g.width(), g.height(), Bitmap.Config.ARGB_8888);
        g.p(f);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(f, null, getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return f.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return f.getHeight();
    }
}
