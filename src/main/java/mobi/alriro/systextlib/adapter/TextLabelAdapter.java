/*
 * Shows label icons from assets for a list of TextLabelRes, drawing the selected row with its
 * selected-icon variant. A tap goes through AdapterItemClickListener (type 4) to
 * dispatchLabelClick. That path tells the listener, moves the selection and refreshes both the old
 * and the new row. Glide loads are cleared when a row is recycled.
 */
package mobi.alriro.systextlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;


import mobi.alriro.animtext.widgets.adapter.AdapterItemClickListener;
import mobi.alriro.systextlib.R;
import mobi.alriro.systextlib.src.TextLabelRes;


public class TextLabelAdapter extends RecyclerView.Adapter<TextLabelAdapter.Holder> {

    private final Context mContext;
    private final List<TextLabelRes> resList;
    /**
     * -1 means no label is selected, so every row starts with its normal icon.
     */
    private int selectPos = -1;
    private MyOnClickListener onClickListener;

    public TextLabelAdapter(Context context, List<TextLabelRes> list) {
        this.mContext = context;
        this.resList = list;
    }

    @Override
    public int getItemCount() {
        return resList.size();
    }

    public int getSelectPos() {
        return selectPos;
    }

    public void setOnClickListener(MyOnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface MyOnClickListener {
        void onClick(TextLabelRes labelRes);
    }

    /**
     * Only the previous row is refreshed, and only when it is a valid index. The caller must
     * refresh the new row, which handleLabelClick does.
     */
    public void setSelectPos(int selectPos) {
        int posTemp = this.selectPos;
        this.selectPos = selectPos;
        if (posTemp >= 0 && posTemp < getItemCount())
            notifyItemChanged(posTemp);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TextLabelRes res = resList.get(position);
        if (res == null) return;

        // 本地图片
        RequestOptions options = new RequestOptions()
                .set(Downsampler.DECODE_FORMAT, DecodeFormat.PREFER_RGB_565)
                .set(GifOptions.DECODE_FORMAT, DecodeFormat.PREFER_RGB_565);
        RequestBuilder<android.graphics.drawable.Drawable> loadRequest;
        // The selected row loads its selected-icon path and every other row loads the normal icon,
        // both from assets.
        if (selectPos == position) {
            loadRequest = Glide.with(mContext).load("file:///android_asset/" + res.getSelectedIconPath()).apply(options);
        } else {
            loadRequest = Glide.with(mContext).load("file:///android_asset/" + res.getIconFileName()).apply(options);
        }
        loadRequest.into(holder.imageView);

        holder.itemView.setOnClickListener(new AdapterItemClickListener(this,res,position,4));
    }

    public static void dispatchLabelClick(TextLabelAdapter adapter, TextLabelRes res, int position, View v) {
        adapter.handleLabelClick(res, position, v);
    }
    /**
     * The listener is told before the selection moves, so it runs while getSelectPos still returns
     * the previous position. Tapping the selected row refreshes it again with no other change.
     */
    private void handleLabelClick(TextLabelRes res, int position, View v) {
        if (onClickListener != null) {
            onClickListener.onClick(res);
        }
        setSelectPos(position);
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with the parent and attachToRoot false lets the item keep the layout params
        // from its XML.
        View view = inflater.inflate(R.layout.text_label_item, parent, false);
        return new Holder(view);
    }

    public static class Holder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public Holder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image_view);
        }
    }

    @Override
    public void onViewRecycled(@NonNull Holder holder) {
        super.onViewRecycled(holder);
        if (mContext != null) {
            // 仅Glide
            Glide.with(mContext).clear(holder.imageView);
        }
    }
}
