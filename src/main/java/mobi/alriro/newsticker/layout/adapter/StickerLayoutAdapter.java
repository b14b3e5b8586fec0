/*
 * Backs one sticker grid. The item count and each item's StickerFileItem come from listManager,
 * which is assigned after construction. Binding looks up the icon bitmap by file name in the
 * shared ExecutorHolder cache while holding its lock. A cached bitmap that has not been recycled
 * is shown at once; otherwise an IconLoadTask on the holder's executor loads it and reports
 * through an ImageHandler wrapping an IconLoadTarget for that holder. onCreateViewHolder gives
 * each holder a square image sized from the screen width and keeps it in holders, so the owning
 * fragment can recycle its image later.
 */
package mobi.alriro.newsticker.layout.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.sticker.ExecutorHolder;
import app.sticker.ImageHandler;
import app.image.StickerFileItem;
import imageload.IconLoadTask;
import app.render.TaggedDelegate;
import app.sticker4.StickerViewHolder;
import app.sticker4.TabClickListener;
import sticker.StickerListManager;

import com.bumptech.glide.DisplayUtil;
import com.bumptech.glide.IconLoadTarget;

import java.util.ArrayList;

import mobi.alriro.newsticker.R;

public class StickerLayoutAdapter extends RecyclerView.Adapter{
    public StickerListManager listManager;
    public final int columns;
    public final Context context;
    /**
     * The owning fragment walks this list in release to recycle every holder's image.
     */
    public final ArrayList holders;
    /**
     * One ExecutorHolder is shared by all adapters: the first adapter creates it and later ones
     * reuse it.
     */
    public final ExecutorHolder executorHolder;

    public final StringBuffer textBuffer;

    public TaggedDelegate tagged;

    /**
     * The default is 30. It is read only when holders are created and only in the non-three-column
     * case, so a change made after creation does not resize existing items.
     */
    public int itemMargin;

    public StickerLayoutAdapter(Context context, int columns) {
        itemMargin = 30;
        textBuffer = new StringBuffer();
        holders = new ArrayList<>();

        this.context = context;
        this.columns = columns;
        if(ExecutorHolder.INSTANCE==null){
            ExecutorHolder.INSTANCE=new ExecutorHolder();
        }
        executorHolder = ExecutorHolder.INSTANCE;
    }

    @Override
    public int getItemCount() {
        // Until listManager is assigned the grid reports no items.
        if(listManager != null){
            return listManager.getCount();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        StickerViewHolder viewHolder = (StickerViewHolder)holder;
        if(listManager != null){
            StickerFileItem res = (StickerFileItem) listManager.getRes(position);

            textBuffer.setLength(0);
            String iconFileName = res.getIconFileName();
            IconLoadTarget callBack = new IconLoadTarget(16, this, viewHolder);

            Bitmap mBitmap = null;
            // The cache lookup and the choice to start a load both happen while holding the
            // ExecutorHolder's lock.
            synchronized (executorHolder) {
                ImageHandler imageHandler = new ImageHandler(callBack);

                mBitmap = (Bitmap) executorHolder.cache.get(iconFileName);
                // A recycled bitmap in the cache counts as missing, so the icon is loaded again.
                if(mBitmap != null && !mBitmap.isRecycled()){
                    ImageView imageView = (ImageView) viewHolder.imageRef.get();
                    imageView.setImageBitmap(mBitmap);
                }else{
                    executorHolder.getExecutor().execute(new IconLoadTask(executorHolder, this.context, iconFileName, imageHandler));
                }
            }

            viewHolder.itemView.setOnClickListener(new TabClickListener(this,position,0));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 加载布局，且不绑定Root
        View sview = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_sticker_item, parent, false);
        // 获取ViewHolder
        StickerViewHolder viewHolder = new StickerViewHolder(sview);
        // Image side: with 3 columns, a quarter of the value from DisplayUtil.screenWidth; otherwise a fifth minus
        // itemMargin, e.g. 1080 gives 216 - 30 = 186.
        int imageWidth;
        if (columns == 3) {
            imageWidth = DisplayUtil.screenWidth(parent.getContext()) / 4;
        } else {
            imageWidth = DisplayUtil.screenWidth(parent.getContext()) / 5 - itemMargin;
        }
        // The item is kept square: its height equals its width.
        int imageHeight = imageWidth;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageWidth, imageHeight);
        params.gravity = Gravity.CENTER;
        // The 10dp top margin is converted to pixels, so the spacing scales with screen density.
        params.topMargin = DisplayUtil.dip2px(parent.getContext(), 10.0F);
        ImageView imageView = (ImageView) viewHolder.imageRef.get();
        imageView.setLayoutParams(params);

        // The holder is recorded for release before it is returned.
        holders.add(viewHolder);

        return viewHolder;
    }
}
