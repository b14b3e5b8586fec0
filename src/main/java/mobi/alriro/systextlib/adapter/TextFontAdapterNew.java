/*
 * Lists fonts from TextFontManager as a grid of icons. Tapping a font that is ready to use, either
 * bundled in assets or an online font whose file is recorded as downloaded, reports its Typeface
 * to the listener and moves the selection. Otherwise the tap queues a DownloadManager task and
 * shows a spinner and mask on that row. Download progress is kept as a flag on each FontRes, so
 * every rebind redraws rows from that flag. The completion callback refreshes the finished font's
 * row on the main thread, and a network failure cancels all tasks and clears every flag.
 */
package mobi.alriro.systextlib.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.pipcamera.photoeditor.gridcollage.view.AdapterClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import mobi.alriro.sysdownloader.DownloadCallback;
import mobi.alriro.sysdownloader.DownloadManager;
import mobi.alriro.sysdownloader.FileDBUtil;
import mobi.alriro.systextlib.R;
import mobi.alriro.systextlib.src.FontRes;
import mobi.alriro.systextlib.src.TextFontManager;


public class TextFontAdapterNew extends RecyclerView.Adapter<TextFontAdapterNew.Holder> {

    private final Context mContext;
    /**
     * Every holder created in onCreateViewHolder is appended here.
     */
    private final List<Holder> holders;
    private final TextFontManager fontManager;
    private final DownloadManager downloadManager;
    /**
     * Starts at 0, so the first row is drawn as selected before any tap.
     */
    private int selectionItem = 0;
    /**
     * Bound to the main looper so download-completion work reaches the adapter on the UI thread,
     * where RecyclerView notifications belong.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnItemPositionListener onItemPositionListener;
    /** app version keys of the loading icon's signature, one per package (Glide's ApplicationVersionSignature keeps the same map) */
    private static final ConcurrentHashMap VERSION_KEYS = new ConcurrentHashMap();

    public TextFontAdapterNew(Context context, DownloadManager downloadManager) {
        this.mContext = context;
        this.downloadManager = downloadManager;
        fontManager = TextFontManager.getInstance(mContext);
        holders = new ArrayList<>();
    }

    /**
     * Static entry that click listeners use to reach the private handler; the rows bind an
     * AdapterClickListener with type 1.
     */
    public static void dispatchFontClick(TextFontAdapterNew adapter, FontRes fontRes, int position, Holder holder, View v) {
        adapter.handleFontClick(fontRes, position, holder, v);
    }

    /**
     * When setTypeface can use the font, the tap only moves the selection; otherwise it shows
     * progress on the tapped holder and queues a download.
     */
    private void handleFontClick(FontRes res, int position, Holder holder, View v) {
        if (setTypeface(res)) {
            setSelection(position);
            return;
        }
        //没找到相同的字体
        holder.loading.setVisibility(View.VISIBLE);
        holder.mask_layer.setVisibility(View.VISIBLE);
        // The flag is what onBindViewHolder reads, so the spinner stays on this font's row across
        // rebinds until a callback clears it.
        res.setDownLoading(true);
        DownloadCallback callback = new DownloadCallback() {
            @Override
            public void onDownloadCompleted(String tag) {
                // The tag is the font name passed to addDownloadTask, so getRes(tag) finds the
                // finished font; when indexOf returns -1 the font is no longer listed and no row
                // is refreshed.
                handler.post(() -> {
                    FontRes res = fontManager.getRes(tag);
                    if (null != res) {
                        res.setDownLoading(false);
                        int index = fontManager.indexOf(res);
                        if (index != -1) {
                            notifyItemChanged(index);
                        }
                    }
                });
            }

            @Override
            public void onDownloadFailed(DownloadManager.ResponseType responseType, String tag) {
                // Any failure ends this font's download, so a rebind shows it to be tapped again.
                res.setDownLoading(false);
                // Feedback is given only when the context is an Activity that is not finishing.
                // Only network_error hides the spinner, shows a toast and cancels every queued
                // task, not just this one; the cancelled fonts stop loading too.
                if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                    if (responseType == DownloadManager.ResponseType.network_error) {
                        // The spinner's pending Glide load is cleared before the view is hidden,
                        // so a late frame cannot show it again.
                        Glide.with(mContext).clear(holder.loading);
                        holder.loading.setVisibility(View.GONE);
                        holder.mask_layer.setVisibility(View.GONE);
                        Toast.makeText(mContext, R.string.download_fail, Toast.LENGTH_SHORT).show();
                        downloadManager.cancelAllDownloadTasks();
                        release();
                        // Rebinds every row from the flags that release just reset.
                        notifyDataSetChanged();
                    }
                }
            }
        };

        // The font name doubles as the tag the callbacks receive, and the file is written to the
        // same local path that setTypeface and onBindViewHolder check.
        downloadManager.addDownloadTask(res.getName(), res.getDownloadUrl(), res.getLocalFilePath(), callback,2);

    }

    /**
     * Returns true for asset fonts, and for online fonts only when FileDBUtil records the file
     * name with its current length. A missing file reports length 0. The listener is called only
     * in the true case, and a missing listener still yields true; any other resource type yields
     * false.
     */
    private boolean setTypeface(FontRes res) {
        boolean isAssetsFont = res.getResType() == FontRes.ResType.ASSERT;
        File file = new File(res.getLocalFilePath());
        boolean isDownload = false;
        if (res.getResType() == FontRes.ResType.ONLINE) {
            isDownload = FileDBUtil.isExit(file.getName(), file.length());
        }
        if (isAssetsFont || isDownload) {
            Typeface tf = res.getFontTypeface();
            if (onItemPositionListener != null) {
                onItemPositionListener.onClickItem(tf, res.getName());
            }
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return fontManager.getCount();
    }

    /**
     * Clears the downloading flag on every font so that rows stop showing progress on their next
     * bind.
     */
    public void release() {
        if (fontManager == null) {
            return;
        }
        for (int i = 0; i < fontManager.getCount(); i++) {
            FontRes fontRes = fontManager.getRes(i);
            fontRes.setDownLoading(false);
        }
    }

    public void setOnItemPositionListener(OnItemPositionListener onItemPositionListener) {
        this.onItemPositionListener = onItemPositionListener;
    }

    public interface OnItemPositionListener {
        void onClickItem(Typeface typeface, String resName);
    }

    /**
     * Refreshes both the old and the new row; choosing the already selected position notifies that
     * row twice.
     */
    public void setSelection(int selection) {
        int oldSelection = this.selectionItem;
        this.selectionItem = selection;
        notifyItemChanged(oldSelection);
        notifyItemChanged(this.selectionItem);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Without a download manager nothing is bound, and the row keeps whatever it showed
        // before.
        if (downloadManager == null) return;
        FontRes fontRes = fontManager.getRes(position);
        if (fontRes == null) return;
        // RGB_565 uses two bytes per pixel instead of four for ARGB_8888, halving icon memory.
        RequestOptions options = new RequestOptions()
                .set(Downsampler.DECODE_FORMAT, DecodeFormat.PREFER_RGB_565)
                .set(GifOptions.DECODE_FORMAT, DecodeFormat.PREFER_RGB_565);
        RequestBuilder<Drawable> loadMainRequest = Glide.with(mContext).load("file:///android_asset/" + fontRes.getIconFileName()).apply(options);
        // Loads into the holder's own target so that a rebind replaces the row's earlier icon
        // request.
        loadMainRequest.into(holder.iconTarget);

        // A recycled row may still carry a spinner from its earlier font, so that load is cleared
        // and hidden before the state is rebuilt.
        Glide.with(mContext).clear(holder.loading);
        holder.loading.setVisibility(View.GONE);

        //选择状态
        holder.itemView.setSelected(selectionItem == position);

        // The spinner is cropped to a circle, and the same crop is wrapped for animated WebP
        // below.
        CircleCrop transformation = new CircleCrop();
        RequestManager requestManager = Glide.with(mContext);
        RequestBuilder<Drawable> drawableRequest = requestManager.asDrawable();
        RequestBuilder<Drawable> loadLoadingRequest = drawableRequest.load(R.mipmap.loadings);

        // signature built from the app version (cached per package) and the night mode
        Context context = mContext;
        String packageName = context.getPackageName();
        ConcurrentHashMap versionKeys = VERSION_KEYS;
        Key versionKey = (Key) versionKeys.get(packageName);
        // The first bind for a package builds its key. If the package info cannot be read, a
        // random UUID is used, which still yields one key for the life of the process. putIfAbsent
        // keeps whichever key was stored first if two binds race.
        if (versionKey == null) {
            PackageInfo info = null;
            try {
                info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), e);
            }
            String version = info != null ? String.valueOf(info.versionCode) : UUID.randomUUID().toString();
            versionKey = new ObjectKey(version);
            Key existingKey = (Key) versionKeys.putIfAbsent(packageName, versionKey);
            if (existingKey != null) {
                versionKey = existingKey;
            }
        }
        // Keeps only the night-mode bits of uiMode, so the signature differs between day and night
        // themes.
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Combines the night-mode bits with the version key, so a change of theme or app version
        // gives a new cache key for the spinner image.
        Key resourceSignature = new ObjectKey(nightMode + ":" + versionKey);

        loadLoadingRequest.apply(new RequestOptions().signature(resourceSignature)).optionalTransform(transformation)
                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(transformation))
                .into(holder.loading);

        // Bundled fonts never need a download badge.
        if (fontRes.getResType() == FontRes.ResType.ASSERT) {
            holder.download.setVisibility(View.GONE);
        }

        if (fontRes.getResType() == FontRes.ResType.ONLINE) {
            String localPath = fontRes.getLocalFilePath();
            File file = new File(localPath);
            // The badge shows only while FileDBUtil does not record the local file with its
            // present length, so a partial or deleted file shows the badge again.
            if (FileDBUtil.isExit(file.getName(), file.length())) {
                holder.download.setVisibility(View.GONE);
            } else {
                holder.download.setVisibility(View.VISIBLE);
            }
        }

        // The mask and spinner mirror the per-font flag set by handleFontClick and cleared by the
        // callbacks or by release.
        if (fontRes.isDownLoading()) {
            holder.loading.setVisibility(View.VISIBLE);
            holder.mask_layer.setVisibility(View.VISIBLE);
        } else {
            holder.loading.setVisibility(View.GONE);
            holder.mask_layer.setVisibility(View.GONE);
        }

        // A new listener is made on each bind so it carries this bind's font, position and holder.
        holder.itemView.setOnClickListener(
                new AdapterClickListener(this, fontRes, position, holder, 1));
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the Holder constructor replaces the layout params with a
        // fixed size.
        View view = inflater.inflate(R.layout.text_font_item_new, null);
        Holder holder = new Holder(view);
        holders.add(holder);
        return holder;
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the adapter position.
        return position;
    }

    /**
     * Inner class so that the constructor can use mContext to size each cell.
     */
    public class Holder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public ImageView download;
        public ImageView loading;
        public View mask_layer;
        /** One target per row, so a rebind replaces the row's earlier icon load instead of racing it. */
        public final CustomerTarget iconTarget;

        public Holder(View itemView) {
            super(itemView);
            // Three cells share the screen width less 60dp. On a 1080px screen at density 3, 60dp
            // is 180px, so each cell is (1080 − 180) / 3 = 300px wide and 50dp (150px) high.
            int width = (com.bumptech.glide.DisplayUtil.screenWidth(mContext) - com.bumptech.glide.DisplayUtil.dip2px(mContext, 60)) / 3;
            itemView.setLayoutParams(new FrameLayout.LayoutParams(width, com.bumptech.glide.DisplayUtil.dip2px(mContext, 50)));
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            download = (ImageView) itemView.findViewById(R.id.download_img);
            loading = (ImageView) itemView.findViewById(R.id.img_load);
            mask_layer = itemView.findViewById(R.id.mask_layer);
            iconTarget = new CustomerTarget(imageView);
        }

    }

    /**
     * Holds the ImageView weakly so that a pending load does not keep the view alive. If the view
     * has been collected, the decoded drawable is dropped.
     */
    public static class CustomerTarget extends SimpleTarget<Drawable> {

        private final WeakReference<ImageView> imageViewRef;

        public CustomerTarget(ImageView imageView) {
            imageViewRef = new WeakReference<ImageView>(imageView);
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            ImageView imageView = imageViewRef.get();
            if (imageView != null) {
                imageView.setImageDrawable(resource);
            }
        }
    }
}
