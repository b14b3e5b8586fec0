/*
 * Shows animated-text styles from a caller-supplied AnimTextRes list as fixed-height image rows,
 * using the selected icon for the highlighted position. Taps go through handleItemClick, which
 * acts only when a listener is set and clicking is allowed. It moves the highlight with
 * setSelectedPos, then reports the chosen resource. Every holder created is added to holderList so
 * release can recycle all their images. After release the list is empty, and holders created later
 * are tracked again.
 */
package mobi.alriro.systextlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.animtext.resources.AnimTextRes;
import mobi.alriro.systextlib.R;

public class TextAnimItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    // 动画资源集合
    private final List<AnimTextRes> transResList;
    //高亮资源位
    private int selectedPos = -1;
    /**
     * Every holder created since the last release, kept so release can reach images in holders
     * that are not currently bound.
     */
    private final List<MyHolder> holderList;
    /**
     * When false, rows are drawn at half opacity and taps are ignored. setAllowClick only changes
     * the flag, so rows already drawn keep their alpha until they are rebound.
     */
    private boolean allowClick;

    public TextAnimItemAdapter(Context context, List<AnimTextRes> list, boolean allow) {
        // The list is stored by reference, so later changes to it show only after a notify call.
        this.transResList = list;
        holderList = new ArrayList<>();
        mContext = context;
        allowClick = allow;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_anim_item, parent, false);
        MyHolder holder = new MyHolder(view);
        holderList.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        // The bitmap already in the reused ImageView is recycled before a new one is set.
        DisplayUtil.recycleImage(myHolder.item);

        AnimTextRes res = transResList.get(position);
        if (selectedPos == position) {
            myHolder.item.setImageBitmap(res.getSelectedIcon());
        } else {
            myHolder.item.setImageBitmap(res.getIconBitmap());
        }
        holder.itemView.setTag(res);
        holder.itemView.setOnClickListener(v -> handleItemClick(position, res, v));
        holder.itemView.setSelected(selectedPos == position);

        if (allowClick) {
            holder.itemView.setAlpha(1.0f);
        } else {
            holder.itemView.setAlpha(0.5f);
        }
    }

    private void handleItemClick(int index, AnimTextRes res, View v) {
        // The highlight is updated before the listener runs, so the listener sees the adapter
        // already showing the new selection.
        if (null != listener && allowClick) {
            setSelectedPos(index);
            listener.onSelectAnim(res);
        }
    }

    @Override
    public int getItemCount() {
        return transResList.size();
    }

    public interface BaseTextAnimAdapterListener {
        void onSelectAnim(AnimTextRes resource);
    }

    public void setListener(BaseTextAnimAdapterListener listener) {
        this.listener = listener;
    }

    private BaseTextAnimAdapterListener listener;

    public class MyHolder extends RecyclerView.ViewHolder {
        private ImageView item;

        public MyHolder(View itemView) {
            super(itemView);
            // Every row gets the same height: one sixth of DisplayUtil.screenWidth minus DisplayUtil.dip2px for 115.
            int width = (DisplayUtil.screenWidth(mContext) - DisplayUtil.dip2px(mContext, 115)) / 6;
            // For example, a 1080 px screen with dip2px returning 345 gives (1080 - 345) / 6 = 122
            // px; integer division drops the .5.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, width));
            item = itemView.findViewById(R.id.text_anim);
        }
    }

    public void release() {
        for (MyHolder holder : holderList) {
            DisplayUtil.recycleImage(holder.item);
        }
        holderList.clear();
    }

    public void setAllowClick(boolean allow) {
        allowClick = allow;
    }

    public void setSelectedPos(int pos) {
        // The old position is kept so both the old and the new row redraw. Passing -1 clears the
        // highlight and refreshes only the old row.
        int temp = this.selectedPos;
        this.selectedPos = pos;
        notifyItemChanged(temp);
        if (this.selectedPos != -1) {
            notifyItemChanged(pos);
        }
    }

    // Entry points of the merged click dispatchers; each forwards to this class's own handler.
    public static void dispatchItemClick(TextAnimItemAdapter adapter, int index, AnimTextRes res, View v) {
        adapter.handleItemClick(index, res, v);
    }
}
