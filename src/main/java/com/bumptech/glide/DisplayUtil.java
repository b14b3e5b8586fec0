package com.bumptech.glide;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * The app's screen, unit and bitmap helpers (R8 moved them into this package). An instance is also the
 * listener of a {@link gesture.MoveGestureDetector}, which by default accepts every move and does nothing.
 */
public class DisplayUtil {

    public boolean onMoveBegin(gesture.MoveGestureDetector detector) {
        return true;
    }

    public boolean onMove(gesture.MoveGestureDetector detector) {
        return true;
    }

    public void onMoveEnd(gesture.MoveGestureDetector detector) {
    }

    /** dp to pixels */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** screen width in pixels */
    public static int screenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    /** screen height in pixels */
    public static int screenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** screen width in pixels, for the layouts that hide labels on narrow screens */
    public static int displayWidth(Context context) {
        return metrics(context).widthPixels;
    }

    /** dp to pixels, for fling velocities */
    public static int velocityDip2px(Context context, int dp) {
        return dip2px(context, dp);
    }

    /** pixels to dp */
    public static int px2dip(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /** Decodes a picture from the assets. */
    public static Bitmap decodeAsset(Resources res, String assetPath) {
        return decodeAsset(res, assetPath, 1);
    }

    /** Decodes a picture from the assets, scaled down by {@code inSampleSize}. */
    public static Bitmap decodeAsset(Resources res, String assetPath, int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        try (InputStream is = res.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(is, null, options);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Decodes a picture resource. */
    public static Bitmap decodeResource(Resources res, int resId) {
        return BitmapFactory.decodeResource(res, resId);
    }

    /** Reads only the size of the picture in the stream. */
    public static BitmapFactory.Options decodeBounds(InputStream is) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, options);
        return options;
    }

    /** The file path behind a content or file Uri, or null. */
    public static String uriToPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    /** Clears the view's picture and recycles the bitmap it showed. */
    public static void recycleImage(ImageView view) {
        if (view == null) {
            return;
        }
        Drawable drawable = view.getDrawable();
        view.setImageBitmap(null);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /** The app's folder name on shared storage: the last part of its package name. */
    public static String packageFolderName(String packageName) {
        return packageName.substring(packageName.lastIndexOf('.') + 1);
    }

    /** The failed-result value that resumes a continuation with {@code exception}. */
    public static Object createFailure(Throwable exception) {
        return kotlin.ResultKt.createFailure(exception);
    }
}
