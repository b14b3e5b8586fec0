/*
 * A horizontal menu of icons whose items all come from a HistoryDiyBannerManager built from the
 * context and the isSticker flag. The constructor chooses which item starts out marked as
 * selected. onBindViewHolder draws the item's icon bitmap and shows the selection mark only on the
 * item at selectedPosition. Each item click goes to a StickerClickListener that is given this
 * adapter, the holder and the position. Every holder the adapter creates is also kept in holders.
 */
package mobi.alriro.newsticker.activity.adapter;

import app.image.CachedImageRes;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DisplayUtil;

import app.sticker.StickerHistory;
import app.sticker2.StickerMenuHolder;
import app.sticker3.MenuItemHolder;
import app.sticker3.StickerClickListener;
import sticker.HistoryDiyBannerManager;

import java.util.ArrayList;

import mobi.alriro.newsticker.R;

public class StickerMenuAdapter extends RecyclerView.Adapter{
    public final HistoryDiyBannerManager bannerManager;
    /**
     * Index of the one item that shows the selected mark; onBindViewHolder compares each bound
     * position against it.
     */
    public int selectedPosition;

    public final Context context;

    public StickerMenuHolder host;

    /**
     * Each holder made in onCreateViewHolder is appended here, and nothing in this class removes
     * it.
     */
    public final ArrayList holders;

    public StickerMenuAdapter(Context context,boolean isSticker) {
        holders = new ArrayList<>();
        selectedPosition = 1;
        this.context = context;
        bannerManager=new HistoryDiyBannerManager(context,isSticker);
        // A non-empty sticker history moves the starting selection up by one. With isSticker true
        // it is 2 with history and 1 without; with isSticker false it is 1 or 0.
        if (StickerHistory.getInstance(context).getStickers().size()>0){
            if (isSticker){
                selectedPosition=2;
            }else {
                selectedPosition=1;
            }
        }else{
            if (isSticker){
                selectedPosition=1;
            }else {
                selectedPosition=0;
            }
        }
    }

    @Override
    public int getItemCount() {
        return bannerManager.getCount();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MenuItemHolder menuHolder= (MenuItemHolder) holder;
        // Holders are reused, so the old icon image is recycled before the new bitmap is set.
        DisplayUtil.recycleImage(menuHolder.icon);
        CachedImageRes banne = (CachedImageRes) bannerManager.getRes(position);
        Bitmap mIconBitmap=banne.getIconBitmap();

        menuHolder.icon.setImageBitmap(mIconBitmap);

        // The bound resource rides on the item view as its tag, so code that handles the click can
        // read which resource was tapped.
        menuHolder.itemView.setTag(banne);
        menuHolder.itemView.setOnClickListener(new StickerClickListener(this,menuHolder,position,1));
        int position2=selectedPosition;
        // Both branches set visibility, so a reused holder never keeps the mark from an earlier
        // position.
        if (position2 ==position){
            menuHolder.selectedMark.setVisibility(View.VISIBLE);
        }else{
            menuHolder.selectedMark.setVisibility(View.INVISIBLE);

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
        // With a null root the attach flag has no effect, and the item view is returned
        // unattached.
        View view =inflater.inflate(R.layout.layout_menu_ite,null,true);
        MenuItemHolder holder=new MenuItemHolder(view);
        holders.add(holder);
        return holder;
    }
}
