/*
 * Sets up the global Universal Image Loader singleton once in the constructor, then display loads
 * a URI into a picker image view through it. Both the configuration and the per-call display
 * options are fixed here.
 */
package app.image2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import vn.tungdx.mediapicker.R;
import vn.tungdx.mediapicker.widget.PickerImageView;

public final class ImageLoaderHelper implements ImageDisplay {
    public ImageLoaderHelper(Context context) {
        // new Handler() needs a Looper on the current thread, so this constructor must run on such
        // a thread.
        new Handler();
        // Three loader threads at priority 3 serve tasks first in, first out; the memory cache
        // gets 30 percent and keeps one size per image; disk files are named by the MD5 of the
        // image key.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context).threadPriority(3)
                .denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .memoryCacheSizePercentage(30).tasksProcessingOrder(QueueProcessingType.FIFO).writeDebugLogs()
                .threadPoolSize(3).build();
        ImageLoader.getInstance().init(configuration);
    }

    public final void display(Uri uri, PickerImageView view) {
        // Images skip the memory cache but are cached on disk, honour EXIF orientation, and the
        // view is cleared and shows the loading colour until the bitmap arrives.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true)
                .showImageOnLoading(R.color.picker_imageloading).cacheOnDisk(true).considerExifParams(true)
                .resetViewBeforeLoading(true).build();
        // The false argument turns off checking the view's actual measured size.
        ImageViewAware aware = new ImageViewAware(view, false);
        // The URI string is the cache key, so the same URI reuses its disk file.
        ImageLoader.getInstance().displayImage(uri.toString(), aware, options);
    }
}
