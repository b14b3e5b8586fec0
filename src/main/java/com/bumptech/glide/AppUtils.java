package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import androidx.core.graphics.PathParser;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;

/**
 * The app's small helpers that R8 moved into this package: the network check of the downloaders,
 * a sampled picture decode, a null check and the SVG attribute readers of the layout parser.
 */
public class AppUtils {

    /** True when the device has a connected network, so an online material can be fetched. */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Decodes the picture at {@code uri}, halving it until its longer side is at most
     * {@code maxSize} pixels; null when it can't be read.
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri uri, int maxSize) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                if (in == null) {
                    return null;
                }
                BitmapFactory.decodeStream(in, null, bounds);
            }
            int longer = Math.max(bounds.outWidth, bounds.outHeight);
            int sample = 1;
            while (maxSize > 0 && longer / sample > maxSize) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return in == null ? null : BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Returns the argument, throwing when it is null. */
    public static <T> T checkNotNull(T object) {
        if (object == null) {
            throw new NullPointerException("Argument must not be null");
        }
        return object;
    }

    /** Builds the path of an SVG path's "d" data. */
    public static Path parsePath(String pathData) {
        return PathParser.createPathFromPathData(pathData);
    }

    /** The attribute's number (a "px" suffix is dropped), or null when the element lacks it. */
    public static Float floatAttribute(String name, Attributes attributes) {
        String value = stringAttribute(name, attributes);
        if (value == null) {
            return null;
        }
        if (value.endsWith("px")) {
            value = value.substring(0, value.length() - 2);
        }
        return Float.parseFloat(value);
    }

    /** The attribute's text, or null when the element lacks it. */
    public static String stringAttribute(String name, Attributes attributes) {
        int count = attributes.getLength();
        for (int i = 0; i < count; i++) {
            if (attributes.getLocalName(i).equals(name)) {
                return attributes.getValue(i);
            }
        }
        return null;
    }
}
