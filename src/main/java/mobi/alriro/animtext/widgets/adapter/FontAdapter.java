/*
 * Lists every typeface from InstaTextView.getTfList, each drawn as the app name in that font, with
 * a mask over the selected one. A click reads the position stored in the text view's tag, reports
 * it to the optional OnItemPositionListener, then moves the selection. setTextSize and
 * setTextPadding only affect holders created after they are called, because the Holder constructor
 * reads those values once.
 */
package mobi.alriro.animtext.widgets.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DisplayUtil;

import java.util.List;

import mobi.alriro.animtext.R;
import mobi.alriro.lib.instatextview.textview.AppNames;
import mobi.alriro.lib.instatextview.textview.InstaTextView;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.Holder>{
    private List<Typeface> tfList;
    private Context mContext;
    private String appName;

    private OnItemPositionListener onItemPositionListener;

    /**
     * Starts at 0, so the first font shows as selected until setSelection is called.
     */
    private int selectionItem = 0;
    /**
     * -1 here and in textPadding means the layout's own size or padding is left as it is.
     */
    private float textSize = -1;
    private int textPadding = -1;

    public void setOnItemPositionListener(OnItemPositionListener onItemPositionListener) {
        this.onItemPositionListener = onItemPositionListener;
    }

    public interface OnItemPositionListener{
        void onClickItem(int pos);
    }

    public FontAdapter(final Context mContext) {
        this.mContext = mContext;
        tfList = InstaTextView.getTfList();
        appName = AppNames.getAppName(mContext.getPackageName());
    }

    /**
     * Notifies the old and then the new position so both rebind. onBindViewHolder shows the mask
     * only where position equals selectionItem.
     */
    public void setSelection(int position){
        int last = selectionItem;
        selectionItem = position;
        notifyItemChanged(last);
        notifyItemChanged(selectionItem);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_anim_font_list,null);
        return new Holder(view);
    }

    /**
     * Each id is the position itself. RecyclerView uses ids only when stable ids are enabled.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return tfList.size();
    }

    public void setTextPadding(int val){
        this.textPadding = val;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Skips text and click setup for a position past the list, though the mask below is still
        // set for it.
        if (tfList.size() > position){
            holder.textView1.setText(appName);
            holder.textView1.setTypeface(tfList.get(position));
            // The tag carries the position, so the click handler reads the value bound to this
            // view at click time.
            holder.textView1.setTag(position);
            holder.textView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    if (onItemPositionListener != null){
                        onItemPositionListener.onClickItem(pos);
                    }
                    // The selection moves whether or not a listener is set.
                    setSelection(pos);
                }
            });
        }

        if (selectionItem == position){
            holder.mask.setVisibility(View.VISIBLE);
        }else {
            holder.mask.setVisibility(View.GONE);
        }

    }


    public class Holder extends RecyclerView.ViewHolder{
        public TextView textView1;
        public View mask;

        public Holder(View itemView) {
            super(itemView);
            textView1 = itemView.findViewById(R.id.text_view);
            // Read once here, so a later setTextSize call does not reach holders that already
            // exist.
            if (textSize != -1){
                textView1.setTextSize(textSize);
            }
            mask = itemView.findViewById(R.id.mask_view);

            // Each row is full width with a fixed 60dp height.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext,60));

            itemView.setLayoutParams(params);
            if (textPadding != -1){
                itemView.setPadding(textPadding,textPadding,textPadding,textPadding);
            }
        }
    }
}
