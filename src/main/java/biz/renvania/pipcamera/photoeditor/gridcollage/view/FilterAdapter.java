/*
 * Binds filter resources from a WBManager into horizontal list rows. Each row shows an icon that
 * Glide loads from a URL built from the group and name, plus a divider where the group changes, a
 * download badge when the file is not stored locally, and a selection marker. Tapping a row either
 * applies the filter through FilterAdapterListener and moves the selection, or starts a download.
 * In that case a FilterDownloadCallback later rebinds the row through mHandler. selectedPos is the
 * only selection state, and every holder that gets created is kept in holderList until release
 * clears it.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.pipcamera.photoeditor.gridcollage.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.FilterRes;
import mobi.alriro.ffplayerlib.resource.OnlineRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.MyHolder> {

    final Context mContext;
    /**
     * -1 means nothing is selected; no bound position equals it, so no row shows the marker.
     */
    private int selectedPos=-1;
    private final WBManager itemManager;
    private FilterAdapterListener mListener;
    private List<MyHolder> holderList;
    /**
     * Bound to the looper of the thread that builds the adapter. FilterDownloadCallback posts its
     * row updates through it.
     */
    final Handler mHandler=new Handler(Looper.myLooper());
    /**
     * Base URL for icons, taken from the materials.cdn system property, with a fixed fallback.
     */
    private String url=System.getProperty("materials.cdn", "https://cdn.example")+"/materials/filter/";

    /**
     * Changes the selection without notifying, so it only shows once rows are next bound. It suits
     * setting the selection before the list first draws.
     */
    public void IniSelectedPos(int pos) {
        selectedPos = pos;
    }

    public void release() {
        holderList.clear();
    }

    public void setIsVipPRo(boolean isVip) {
        notifyDataSetChanged();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private ImageView item;
        private RelativeLayout split_line;
        private ImageView img_down;
        private TextView name;
        private ImageView selected;
        private ProgressBar progressBar;

        public MyHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.icon_image);
            name = itemView.findViewById(R.id.filter_name);
            selected = itemView.findViewById(R.id.filter_selected);
            split_line = (RelativeLayout) itemView.findViewById(R.id.split_line);
            img_down = itemView.findViewById(R.id.img_down);
            progressBar = itemView.findViewById(R.id.progress_bar);
        }
    }

    public FilterAdapter(Context context, WBManager itemManager) {
        this.mContext = context;
        this.itemManager = itemManager;
        holderList = new ArrayList<>();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView;
        convertView = inflater.inflate(R.layout.layout_filter_item, null, true);
        convertView.setLayoutParams(new RecyclerView.LayoutParams(-2, -2));
        MyHolder viewHolder = new MyHolder(convertView);
        holderList.add(viewHolder);
        return viewHolder;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onBindViewHolder(MyHolder holder, @SuppressLint("RecyclerView") final int position) {
        final WBRes res = itemManager.getRes(position);
        // Every resource the manager returns must be an OnlineRes; this cast and the one for the
        // previous row throw otherwise.
        OnlineRes onlineRes = (OnlineRes) res;
        String groupName = onlineRes.getGroupName();
        // A divider appears only where the group differs from the row before. With groups A, A, B
        // at positions 0–2, only position 2 shows it; position 0 never does.
        if(position>=1) {
            if(!groupName.equals(((OnlineRes)itemManager.getRes(position-1)).getGroupName())){
                holder.split_line.setVisibility(View.VISIBLE);
            }else {
                holder.split_line.setVisibility(View.GONE);
            }
        }else {
            holder.split_line.setVisibility(View.GONE);
        }
        // Holders are reused, so these resets stop a recycled row from keeping the spinner or
        // marker of another position.
        holder.progressBar.setVisibility(View.GONE);
        holder.selected.setVisibility(View.GONE);
        if (onlineRes.isLocalFileExists()) {
            holder.img_down.setVisibility(View.GONE);
        } else {
            holder.img_down.setVisibility(View.VISIBLE);
        }
        // Example: group "Film" and name "f1" give base + "film/icon/f1.png". Only the group is
        // lowercased.
        String imageUrl=url+groupName.toLowerCase()+"/icon/"+res.getName()+".png";
        Glide.with(mContext).load(imageUrl).into(holder.item);
        holder.name.setText(((OnlineRes) res).getTipsName());
        // The show animation is replayed on every bind, including rebinds caused by selection
        // changes.
        setShowAnimToView(holder.item);
        // The lambda captures the position as it was at bind time, and it is reused when the click
        // is handled.
        holder.item.setOnClickListener(v -> onItemClick(res, position, holder, v));
        if (selectedPos == position) {
            holder.selected.setVisibility(View.VISIBLE);
        } else {
            holder.selected.setVisibility(View.INVISIBLE);
        }
    }

    /** The item click of the filter list (AdapterClickListener type 0). */
    public static void handleItemClick(FilterAdapter adapter, WBRes res, int position, MyHolder holder, View v) {
        adapter.onItemClick(res, position, holder, v);
    }

    /**
     * For a FilterRes, a tap during a download is ignored. If the file exists, the filter is
     * applied and selected. Otherwise a download starts, and the selection stays where it was.
     * Other resource types are selected and applied at once.
     */
    private void onItemClick(WBRes res, final int position, MyHolder holder, View v) {
        if (res instanceof FilterRes) {
            FilterRes filterRes = (FilterRes) res;
            if (filterRes.isDownloading()) {
                return;
            }
            if (filterRes.isLocalFileExists()) {
                if (mListener != null) {
                    mListener.addFilter(res);
                }
                setSelectedPos(position);
            } else {
                // The spinner stays visible until the callback rebinds this row, and that rebind
                // hides it again.
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.img_down.setVisibility(View.GONE);
                // The position is passed along so that only this row is refreshed when the
                // download ends.
                filterRes.download(new FilterDownloadCallback(this,position));
            }
        } else {
            setSelectedPos(position);
            if (mListener != null) {
                mListener.addFilter(res);
            }
        }
    }

    public void setListener(FilterAdapterListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onViewRecycled(@NonNull MyHolder holder) {
        super.onViewRecycled(holder);
        if(mContext != null) {
            // Clearing the Glide request stops a late load from filling an image view that now
            // belongs to another position.
            Glide.with(mContext).clear(holder.item);
        }
    }

    @Override
    public int getItemCount() {
        return itemManager.getCount();
    }

    /**
     * Both rows must be notified: with 2 selected and 5 tapped, row 5 rebinds to show its marker
     * and row 2 rebinds to hide it.
     */
    public void setSelectedPos(int pos) {
        int oldSelectedPos = selectedPos;
        selectedPos = pos;
        notifyItemChanged(pos);
        notifyItemChanged(oldSelectedPos);
    }

    /**
     * 设置view显示动画
     */
    private void setShowAnimToView(View view) {
        if (view != null && mContext != null) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.show_anim);
            view.clearAnimation();
            view.setAnimation(animation);
        }
    }

    public interface FilterAdapterListener {
        void addFilter(WBRes resInfo);
    }
}
