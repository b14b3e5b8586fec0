/*
 * Shows the resources of an AnimTextManager as icon-and-name cells. One selected position gets a
 * mask, and items with a buy material get a badge. Clicks go through AdapterItemClickListener with
 * type 0 to invokeItemClick, so the listener hears about the pick before the selection moves.
 * Every created holder is kept in a list so release can reach all their images at once.
 */
package mobi.alriro.animtext.widgets.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.animtext.R;
import mobi.alriro.animtext.UITextFont;
import mobi.alriro.animtext.resources.AnimTextManager;
import mobi.alriro.animtext.resources.AnimTextRes;
import mobi.alriro.lib.resource.WBRes;

public class AnimTextAdapter extends RecyclerView.Adapter<AnimTextAdapter.AnimTextHolder> {
    private Context context;
    private OnClickAnimTextListener listener;
    private AnimTextManager manager;
    /**
     * Starts at 0, so the first item shows the mask before any click.
     */
    private int selectPos;
    /**
     * Filled only in onCreateViewHolder and emptied only by release.
     */
    private List<AnimTextHolder> holders = new ArrayList<>();

    public AnimTextAdapter(Context context, AnimTextManager manager) {
        this.context = context;
        this.manager = manager;
    }

    @Override
    public int getItemCount() {
        return manager.getCount();
    }

    /**
     * Recycles the image of each holder created so far and forgets those holders. Holders created
     * afterwards are tracked again.
     */
    public void release() {
        for (AnimTextHolder holder : holders) {
            DisplayUtil.recycleImage(holder.imageView);
        }
        holders.clear();
    }

    public void setListener(OnClickAnimTextListener listener) {
        this.listener = listener;
    }

    /**
     * Rebinds the old and the new position so the mask moves. If both are equal, the same item is
     * notified twice.
     */
    public void setSelectPos(int pos) {
        int old = selectPos;
        selectPos = pos;
        this.notifyItemChanged(old);
        this.notifyItemChanged(selectPos);
    }

    @Override
    public void onBindViewHolder(@NonNull AnimTextHolder holder, int position) {
        // The reused holder's previous image is recycled before the new icon is set.
        DisplayUtil.recycleImage(holder.imageView);
        final AnimTextRes res = (AnimTextRes) manager.getRes(position);
        holder.textView.setText(res.getName());
        holder.imageView.setImageBitmap(res.getIconBitmap());
        // A fresh listener per bind captures this position and resource. Type 0 sends the click
        // back to invokeItemClick.
        holder.imageView.setOnClickListener(new AdapterItemClickListener(this, res, position, 0));
        if (selectPos == position) {
            holder.maskView.setVisibility(View.VISIBLE);
        } else {
            holder.maskView.setVisibility(View.GONE);
        }
        // With no buy material the badge is INVISIBLE, so it still takes its space. Otherwise
        // isLook true shows img_magoad_icon and false shows img_magoad_seen_icon.
        if (res.getBuyMaterial() != null) {
            holder.watchAd.setVisibility(View.VISIBLE);
            if (res.getBuyMaterial().isLook()) {
                holder.watchAd.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_magoad_icon));
            } else {
                holder.watchAd.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_magoad_seen_icon));
            }
        } else {
            holder.watchAd.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Static entry that AdapterItemClickListener uses to reach the private handler.
     */
    public static void invokeItemClick(AnimTextAdapter adapter, AnimTextRes res, int position, View view) {
        adapter.handleItemClick(res, position, view);
    }

    /**
     * isAd is true only when a buy material exists and its isLook returns true. The selection
     * moves after the listener is called, and the listener must be set before any click.
     */
    private void handleItemClick(AnimTextRes res, int position, View view) {
        if (res.getBuyMaterial() != null) {
            if (res.getBuyMaterial().isLook()) {
                listener.onClickItem(res, true);
            } else {
                listener.onClickItem(res, false);
            }
        } else {
            listener.onClickItem(res, false);
        }
        setSelectPos(position);
    }

    @NonNull
    @Override
    public AnimTextHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the item's layout params come from the holder constructor
        // rather than the XML root.
        View view = inflater.inflate(R.layout.item_anim_text_list, null, true);
        AnimTextHolder holder = new AnimTextHolder(view);
        holders.add(holder);
        return holder;
    }

    public interface OnClickAnimTextListener {
        void onClickItem(AnimTextRes res, boolean isAd);
    }

    public class AnimTextHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView textView;
        public View maskView;
        public ImageView watchAd;

        public AnimTextHolder(View imgView) {
            super(imgView);
            imageView = imgView.findViewById(R.id.image_view);
            textView = imgView.findViewById(R.id.text_view);
            maskView = imgView.findViewById(R.id.mask_view);
            watchAd = imgView.findViewById(R.id.lock_watch_ad);
            textView.setTypeface(UITextFont.UIFont);
            // Every cell is 85dp wide and as tall as its content.
            RecyclerView.LayoutParams laParams = new
                    RecyclerView.LayoutParams(DisplayUtil.dip2px(context, 85), RecyclerView.LayoutParams.WRAP_CONTENT);
            imgView.setLayoutParams(laParams);
            int w = DisplayUtil.displayWidth(context);
            // The label is dropped when DisplayUtil.displayWidth(context) is below 540, leaving only the icon.
            if (w < 540) {
                textView.setVisibility(View.GONE);
            }
        }
    }
}
