/*
 * Turns asset files into ready filters. Two-input filters are made by reflection and given a
 * decoded asset picture. An .acv curve file is parsed into spline curves, composed per channel and
 * packed into a curve-map picture by GPUImageToneCurveMapFilter.createCurveMap. Read failures are
 * logged and leave the filter without its picture instead of throwing.
 */
package mobi.alriro.lib.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageTwoInputFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImageNoFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImageToneCurveMapFilter;

/**
 * Builds filters from assets: a two-input filter with its second picture, or tone curves from a
 * Photoshop .acv file.
 */
public class GPUImageFilterCreator {
    private static final String TAG = "GPUImageFilterCreator";

    private GPUImageFilterCreator() {
    }

    /**
     * A new filter of the class with the asset picture as its second texture; a pass-through
     * filter when the class cannot be made.
     */
    public static GPUImageFilter createFilterForTwoInputFilter(Context context, String assetPath,
                                                               Class<? extends GPUImageTwoInputFilter> filterClass) {
        GPUImageTwoInputFilter filter;
        try {
            // newInstance needs an accessible no-argument constructor. Any failure, including an
            // exception thrown by that constructor, falls back to a pass-through filter.
            filter = filterClass.newInstance();
        } catch (Exception e) {
            Log.e(TAG, "cannot make " + filterClass, e);
            return new GPUImageNoFilter();
        }
        Bitmap bitmap = loadAsset(context, assetPath);
        // A missing or undecodable asset still returns the filter, just without its second
        // picture.
        if (bitmap != null) {
            filter.setBitmap(bitmap);
        }
        return filter;
    }

    /**
     * Tone curves of an .acv asset (composite, red, green, blue).
     */
    public static GPUImageFilter createACVCurveFilter(Context context, String acvAssetPath) {
        GPUImageToneCurveMapFilter filter = new GPUImageToneCurveMapFilter();
        // try-with-resources closes the asset stream even when parsing throws. A truncated file
        // surfaces as an IOException from readShort and is logged below.
        try (InputStream in = context.getAssets().open(acvAssetPath)) {
            Bitmap map = curveMapFromAcv(in);
            if (map != null) {
                filter.setBitmap(map);
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + acvAssetPath, e);
        }
        return filter;
    }

    /**
     * Returns null both when the asset cannot be opened and when BitmapFactory cannot decode it.
     */
    static Bitmap loadAsset(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + assetPath, e);
            return null;
        }
    }

    /**
     * Reads an .acv file: version, curve count, then per curve its point count and (output, input)
     * pairs of 0..255. The composite curve is applied after each channel's own curve.
     */
    public static Bitmap curveMapFromAcv(InputStream in) throws IOException {
        // The version word is read only to skip it; its value is not checked.
        readShort(in);
        int totalCurves = readShort(in);
        List<int[]> curves = new ArrayList<>();
        for (int i = 0; i < totalCurves; i++) {
            int pointCount = readShort(in);
            List<PointF> points = new ArrayList<>();
            for (int j = 0; j < pointCount; j++) {
                // The file stores each point output first, so y is read before x, while the PointF
                // holds (input, output).
                int y = readShort(in);
                int x = readShort(in);
                points.add(new PointF(x, y));
            }
            curves.add(splineCurve(points));
        }
        // Missing channel curves fall back to the identity, so a file holding only the composite
        // curve applies it equally to red, green and blue.
        int[] identity = splineCurve(null);
        int[] rgb = curves.size() > 0 ? curves.get(0) : identity;
        int[] red = curves.size() > 1 ? curves.get(1) : identity;
        int[] green = curves.size() > 2 ? curves.get(2) : identity;
        int[] blue = curves.size() > 3 ? curves.get(3) : identity;
        int[] r = new int[256];
        int[] g = new int[256];
        int[] b = new int[256];
        // Each channel goes through its own curve and then the composite. For example, red[100] =
        // 120 and rgb[120] = 130 give r[100] = 130. Indexing stays in bounds because splineCurve
        // clamps every level to 0..255.
        for (int i = 0; i < 256; i++) {
            r[i] = rgb[red[i]];
            g[i] = rgb[green[i]];
            b[i] = rgb[blue[i]];
        }
        return GPUImageToneCurveMapFilter.createCurveMap(r, g, b);
    }

    private static int readShort(InputStream in) throws IOException {
        // Reads a big-endian 16-bit value. InputStream.read returns -1 at end of stream, which is
        // what the check catches.
        int hi = in.read();
        int lo = in.read();
        if (hi < 0 || lo < 0) {
            throw new IOException("truncated curve file");
        }
        return (hi << 8) | lo;
    }

    /**
     * 256 output levels through the points by a natural cubic spline; the identity for fewer than
     * two points.
     */
    static int[] splineCurve(List<PointF> input) {
        int[] out = new int[256];
        if (input == null || input.size() < 2) {
            for (int i = 0; i < 256; i++) {
                out[i] = i;
            }
            return out;
        }
        // The points are sorted on a copy, so the caller's list keeps its order; the spline below
        // needs rising x.
        List<PointF> points = new ArrayList<>(input);
        Collections.sort(points, new Comparator<PointF>() {
            @Override
            public int compare(PointF a, PointF b) {
                return Float.compare(a.x, b.x);
            }
        });
        int n = points.size();
        double[] x = new double[n];
        double[] y = new double[n];
        for (int i = 0; i < n; i++) {
            x[i] = points.get(i).x;
            y[i] = points.get(i).y;
        }
        // Tridiagonal solve for the second derivatives. second[0] and u[0] stay 0, and second[n-1]
        // is set to 0 below, giving zero curvature at both ends (a natural spline). The
        // back-substitution then turns second into the second derivative at each point.
        double[] second = new double[n];
        double[] u = new double[n];
        for (int i = 1; i < n - 1; i++) {
            double sig = (x[i] - x[i - 1]) / (x[i + 1] - x[i - 1]);
            double p = sig * second[i - 1] + 2.0;
            second[i] = (sig - 1.0) / p;
            double dy = (y[i + 1] - y[i]) / (x[i + 1] - x[i]) - (y[i] - y[i - 1]) / (x[i] - x[i - 1]);
            u[i] = (6.0 * dy / (x[i + 1] - x[i - 1]) - sig * u[i - 1]) / p;
        }
        second[n - 1] = 0;
        for (int k = n - 2; k >= 0; k--) {
            second[k] = second[k] * second[k + 1] + u[k];
        }
        // seg only moves forward because i rises. Levels outside the first and last x stay flat at
        // the end outputs. With points (0,0), (128,160) and (255,255), level 64 falls in segment 0
        // and level 200 in segment 1.
        int seg = 0;
        for (int i = 0; i < 256; i++) {
            double v;
            if (i <= x[0]) {
                v = y[0];
            } else if (i >= x[n - 1]) {
                v = y[n - 1];
            } else {
                while (seg < n - 2 && i > x[seg + 1]) {
                    seg++;
                }
                double h = x[seg + 1] - x[seg];
                double a = (x[seg + 1] - i) / h;
                double b = (i - x[seg]) / h;
                v = a * y[seg] + b * y[seg + 1]
                        + ((a * a * a - a) * second[seg] + (b * b * b - b) * second[seg + 1]) * h * h / 6.0;
            }
            // Rounds and clamps the value, since the spline can overshoot below 0 or above 255
            // between points.
            out[i] = (int) Math.max(0, Math.min(255, Math.round(v)));
        }
        return out;
    }
}
