/*
 * Shows bubble styles supplied by a BubbleResManager built from the given id, one icon per
 * fixed-height row. A tap calls setSelection, which records the new row and redraws the old and
 * new rows. When the row actually changed, it also passes the chosen WBRes to the
 * TextStyleSelectListener. setSelectionItem changes the stored row silently, with no redraw and no
 * listener call.
 */
package mobi.alriro.systextlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.systextlib.R;
import mobi.alriro.systextlib.src.BubbleResManager;

public class TextBubbleAdapter extends RecyclerView.Adapter<TextBubbleAdapter.MyHolder> {
    private Context mContext;
    private List<MyHolder> holderList;

    private String url = System.getProperty("materials.assets", "https://assets.example") + "/material/blend/";
    private BubbleResManager bubbleResManager;
    /**
     * -1 means nothing is selected yet.
     */
    private int selectionItem = -1;

    private TextStyleSelectListener selectListener;

    public void setSelectListener(TextStyleSelectListener listener) {
        selectListener = listener;
    }

    private void selectFromClick(int index, View v) {
        setSelection(index);
    }

    @Override
    public int getItemCount() {
        // onBindViewHolder asks bubbleResManager.getRes for every position below this count.
        return bubbleResManager.getCount();
    }

    public TextBubbleAdapter(Context context, String id) {
        mContext = context;
        holderList = new ArrayList<>();
        bubbleResManager = new BubbleResManager(context, id);
    }

    @Override
    public TextBubbleAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent the inflated root is returned unattached and gets no layout params
        // from a parent, so MyHolder sets its own.
        View view = mInflater.inflate(R.layout.text_bubble_item, null, true);
        MyHolder holder = new MyHolder(view);
        holderList.add(holder);
        return holder;
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public MyHolder(View itemView) {
            super(itemView);
            // Every row gets the same height: a quarter of DisplayUtil.screenWidth minus DisplayUtil.dip2px for 90.
            int width = (DisplayUtil.screenWidth(mContext) - DisplayUtil.dip2px(mContext, 90)) / 4;
            // For example, a 1080 px screen with dip2px returning 270 gives (1080 - 270) / 4 = 202
            // px.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, width));
            imageView = (ImageView) itemView.findViewById(R.id.icon);
        }
    }

    @Override
    public void onBindViewHolder(final TextBubbleAdapter.MyHolder holder, final int position) {
        WBRes res = bubbleResManager.getRes(position);
        holder.imageView.setImageBitmap(res.getIconBitmap());

        holder.itemView.setOnClickListener(v -> selectFromClick(position, v));
        // This adapter has no payload overload, so the payload 1 sent by setSelection still leads
        // to this full bind, which refreshes the selected state.
        holder.itemView.setSelected(selectionItem == position);
    }

    public void setSelection(int select) {
        final int orgSelect = selectionItem;
        selectionItem = select;
        notifyItemChanged(orgSelect,1);

        //刷新当前position
        notifyItemChanged(selectionItem,1);

        // Tapping the row that is already selected redraws it but does not call the listener
        // again.
        if (orgSelect != selectionItem) {
            if (selectListener != null) {
                selectListener.onSelectAStyle(bubbleResManager.getRes(select));
            }
        }
    }
    public void release(){
        // Only forgets the holders; unlike TextAnimItemAdapter, no bitmaps are recycled here.
        holderList.clear();
    }

    public int getSelectionItem() {
        return selectionItem;
    }

    public void setSelectionItem(int selectionItem) {
        this.selectionItem = selectionItem;
    }

    // Entry points of the merged click dispatchers; each forwards to this class's own handler.
    public static void dispatchItemClick(TextBubbleAdapter adapter, int index, View v) {
        adapter.selectFromClick(index, v);
    }
}
