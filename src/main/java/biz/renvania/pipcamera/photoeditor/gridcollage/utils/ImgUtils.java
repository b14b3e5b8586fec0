package biz.renvania.pipcamera.photoeditor.gridcollage.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import biz.renvania.pipcamera.photoeditor.gridcollage.R;

/**
 * Saving pictures on devices below API 30.
 */
public class ImgUtils {

    /**
     * Writes the bitmap as a PNG into the public Pictures/<app name> folder and adds it to the
     * MediaStore. The uri is the MediaStore entry, or the file uri when the entry could not be
     * made; a write error gives a bean that is not successful.
     */
    public static SaveFileBean saveImageToGallery(Context context, Bitmap bitmap) {
        SaveFileBean fileBean = new SaveFileBean();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getString(R.string.app_name));
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".png");
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        } catch (IOException e) {
            e.printStackTrace();
            fileBean.setSuccess(false);
            return fileBean;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        fileBean.setUri(uri != null ? uri : Uri.fromFile(file));
        fileBean.setPath(file.getAbsolutePath());
        fileBean.setSuccess(true);
        return fileBean;
    }
}
