/*
 * Chooses how to decode a sticker image by its location type. Online images defer to the base
 * class, and cached files are decoded from disk at a reduced sample size. Any other type is read
 * from app assets, with a coarser sample on devices whose per-app heap limit is small.
 */
package app.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.DisplayUtil;

import category.StickerType;

import mobi.alriro.lib.resource.WBImageRes;

public final class CachedImageRes extends WBImageRes {
    public StickerType loader;

    @Override
    public Bitmap getIconBitmap() {
        ActivityManager mAm = (ActivityManager) this.context.getSystemService
                (Context.ACTIVITY_SERVICE);
        // getMemoryClass gives the heap limit in megabytes, and 64 or less counts as low. So a 64
        // MB device decodes assets at sample size 2, while a 96 MB device uses 1.
        int maxW = mAm.getMemoryClass();
        // low-memory devices decode bundled icons at a larger sample size
        boolean isLow;
        if (maxW <= 64) {
            isLow = true;
        } else {
            isLow = false;
        }

        Bitmap iconBitmap = null;
        if (this.getImageType() != LocationType.ONLINE) {
            if (this.getImageType() == LocationType.CACHE) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // Cached icons are always subsampled by 3, whatever the memory class.
                opts.inSampleSize = 3;
                opts.inPurgeable = true;
                opts.inInputShareable = true;
                opts.inJustDecodeBounds = false;
                iconBitmap = BitmapFactory.decodeFile(this.getIconFileName(), opts);
            } else {
                iconBitmap = DisplayUtil.decodeAsset(this.getResources(), this.getIconFileName(), isLow ? 2 : 1);
            }
        } else {
            iconBitmap = super.getIconBitmap();
        }
        return iconBitmap;
    }

    @Override
    public Bitmap getLocalImageBitmap() {
        Bitmap bitmap = null;
        // Only asset images are decoded here, at full size; every other type goes to the base
        // class.
        if (this.imageType == LocationType.ASSERT) {
            bitmap = DisplayUtil.decodeAsset(this.getResources(), imageFileName);
        } else {
            bitmap = super.getLocalImageBitmap();
        }
        return bitmap;
    }
}
