/*
 * Shows a growing strip of square, clipped thumbnails, one per media path. Paths are only appended
 * through addShotMediaPath, which announces the insert at the new last index. Binding loads each
 * path through one Glide request manager at the fixed item size, with no disk cache. Recycling
 * clears that request so a reused holder never keeps a stale image.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.pipcamera.photoeditor.gridcollage.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.view.image.CircleImageView;

public class ShotAdapter extends RecyclerView.Adapter<ShotAdapter.ShotHolder> {

    private Context mContext;

    private RequestManager requestManager;

    private List<String> videoPathList;

    /**
     * Side length in pixels of each thumbnail, converted once from 60dp. It sets both the layout
     * size and the Glide override, so the decoded image matches the view size.
     */
    private int itemHeight;

    private int selectPos = 0;

    public ShotAdapter(Context mContext) {
        this.mContext = mContext;
        requestManager = Glide.with(mContext);
        videoPathList = new ArrayList<>();
        itemHeight = com.bumptech.glide.DisplayUtil.dip2px(mContext,60);
    }

    public void addShotMediaPath(String path) {
        videoPathList.add(path);
        // The index is size minus one after the add; for example, the third path is announced at
        // position 2.
        notifyItemInserted(videoPathList.size() - 1);
    }

    @Override
    public int getItemCount() {
        return videoPathList.size();
    }

    @Override
    public void onBindViewHolder(ShotHolder holder, int position) {

        // With DiskCacheStrategy.NONE, every bind decodes the path again instead of reading a
        // cached copy.
        requestManager.load(videoPathList.get(position))
                .override(itemHeight, itemHeight)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(R.drawable.shape_shot_default)
                .into(holder.icon);

    }


    @NonNull
    @Override
    public ShotHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.item_shot, parent, false);

        ShotHolder shotHolder = new ShotHolder(root);
        // Width equals itemHeight, so each thumbnail is square.
        int width = (int) (itemHeight * 1.0f);
        int height = itemHeight;
        // The cast requires the icon's parent in item_shot to be a LinearLayout; any other parent
        // type throws ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) shotHolder.icon.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.gravity = Gravity.CENTER;
        shotHolder.icon.setLayoutParams(layoutParams);
        return shotHolder;
    }

    @Override
    public void onViewRecycled(@NonNull ShotHolder holder) {
        super.onViewRecycled(holder);
        // Cancels any pending or finished load on this icon, so a late result cannot land on the
        // holder after it is reused.
        requestManager.clear(holder.icon);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is never reused
        // for a different position.
        return position;
    }

    /**
     * Kept as an inner class so its constructor can read mContext for the 2dp clip radius.
     */
    public class ShotHolder extends RecyclerView.ViewHolder {

        private CircleImageView icon;

        private FrameLayout root_layout;

        public ShotHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.bg_icon_image);
            root_layout = itemView.findViewById(R.id.root_layout);
            icon.setClipOutLines(true);
            icon.setClipRadius(com.bumptech.glide.DisplayUtil.dip2px(mContext, 2));
        }

    }
}
