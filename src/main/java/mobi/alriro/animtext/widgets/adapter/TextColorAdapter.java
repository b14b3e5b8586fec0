/*
 * Shows each TextColorRes from a WBManager as a swatch: a plain colour, a blur icon, or a grey
 * "none" tile. The selected position gets one of two masks depending on the swatch type. A click
 * goes through AdapterItemClickListener with type 1 to invokeColorClick. That reports the resource
 * and moves the selection only when a listener is set.
 */
package mobi.alriro.animtext.widgets.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DisplayUtil;

import mobi.alriro.animtext.R;
import mobi.alriro.animtext.resources.TextColorRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.ColorHolder> {
    private Context context;
    private WBManager manager;
    /**
     * Starts at 0, so the first swatch is marked until setSelectPos is called.
     */
    private int selectPos;
    private OnColorTextColorListener listener;

    public TextColorAdapter(Context context, WBManager manager) {
        this.context = context;
        this.manager = manager;
    }

    @Override
    public int getItemCount() {
        return manager.getCount();
    }

    public void setListener(OnColorTextColorListener listener) {
        this.listener = listener;
    }

    /**
     * Rebinds the new and then the old position so the masks swap.
     */
    public void setSelectPos(int pos) {
        int old = selectPos;
        selectPos = pos;
        notifyItemChanged(selectPos);
        notifyItemChanged(old);
    }

    @Override
    public void onBindViewHolder(@NonNull ColorHolder holder, int position) {
        final TextColorRes res = (TextColorRes) manager.getRes(position);
        DisplayUtil.recycleImage(holder.imageView);
        // Padding and background are reset because each colour type sets only some of them.
        // Without this, a reused holder could keep the NONE tile's 4dp padding or grey background.
        holder.imageView.setPadding(0, 0, 0, 0);
        holder.imageView.setBackground(null);
        // A colour type other than these three leaves the swatch blank after the reset above.
        if (res.getColorType() == TextColorRes.ColorType.COLOR) {
            holder.imageView.setBackgroundColor(res.getColor());
        } else if (res.getColorType() == TextColorRes.ColorType.BLUR) {
            holder.imageView.setImageBitmap(res.getIconBitmap());
        } else if (res.getColorType() == TextColorRes.ColorType.NONE) {
            holder.imageView.setBackgroundColor(Color.parseColor("#636363"));
            holder.imageView.setImageBitmap(DisplayUtil.decodeResource(context.getResources(), R.mipmap.img_text_shadow_none));
            int pading = DisplayUtil.dip2px(context, 4);
            holder.imageView.setPadding(pading, pading, pading, pading);
        }

        // A selected COLOR swatch shows mask; a selected swatch of any other type shows blurMask.
        if (position == selectPos) {
            if (res.getColorType() == TextColorRes.ColorType.COLOR) {
                holder.mask.setVisibility(View.VISIBLE);
                holder.blurMask.setVisibility(View.GONE);
            } else {
                holder.blurMask.setVisibility(View.VISIBLE);
                holder.mask.setVisibility(View.GONE);
            }
        } else {
            holder.mask.setVisibility(View.GONE);
            holder.blurMask.setVisibility(View.GONE);
        }
        holder.imageView.setOnClickListener(new AdapterItemClickListener(this, res, position, 1));
    }

    public static void invokeColorClick(TextColorAdapter adapter, TextColorRes res, int position, View view) {
        adapter.handleColorClick(res, position, view);
    }

    /**
     * With no listener set, a click does nothing, and the selection does not move either.
     */
    private void handleColorClick(TextColorRes res, int position, View view) {
        if (listener != null) {
            listener.onClickColor(res);
            setSelectPos(position);
        }
    }

    @NonNull
    @Override
    public ColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_anim_text_color, null, true);
        return new ColorHolder(view);
    }

    public interface OnColorTextColorListener {
        void onClickColor(TextColorRes res);
    }

    public class ColorHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public View mask;
        public View blurMask;

        public ColorHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.item_image);
            mask = view.findViewById(R.id.item_mask);
            blurMask = view.findViewById(R.id.item_blur_mask);
            // Width is the screen width less 54dp, split into seven cells with integer division.
            // For example, if dip2px(context, 54) returns 162 on a 1080px screen, each cell is
            // (1080 - 162) / 7 = 131px wide. Height is a fixed 49dp.
            RecyclerView.LayoutParams laParams = new
                    RecyclerView.LayoutParams((DisplayUtil.screenWidth(context) - DisplayUtil.dip2px(context, 54)) / 7, DisplayUtil.dip2px(context, 49));
            view.setLayoutParams(laParams);
        }
    }
}
