/*
 * Lists collage templates and layout options in a RecyclerView, reading template resources from
 * the MagazinePuzzleManage singleton. A StyleAdapter picked once in the constructor decides the
 * item count, the view type at each position and which resource each position maps to. In PIP mode
 * every row is a magazine template; in GRID mode two control rows, aspect ratio and padding, come
 * before the grid templates. Clicks go to the OnClickResListener, whose return values decide
 * whether the ratio or padding state changes; the highlighted template row changes only through
 * setSelect.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import aspect.ScaleType;

import biz.renvania.pipcamera.photoeditor.gridcollage.R;
import biz.renvania.pipcamera.photoeditor.gridcollage.resource.MagazinePuzzleManage;
import biz.renvania.pipcamera.photoeditor.gridcollage.resource.OnLinePuzzleRes;
import biz.renvania.pipcamera.photoeditor.gridcollage.resource.PuzzleRes;
import biz.renvania.pipcamera.photoeditor.gridcollage.utils.FileUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;
import java.util.List;

public class MagazineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private MagazinePuzzleManage manager;
    /**
     * Adapter position of the highlighted template; a negative value means no row is highlighted,
     * as setSelect checks.
     */
    private int selectPos = 0;
    private RequestManager requestManager;
    private OnClickResListener onItemClickListener;
    private ScaleType scale = ScaleType.SCALE_1_TO_1;
    /**
     * Order of this list is the cycle order used by handleRatioClick.
     */
    private List<ScaleType> scaleConfigList;
    private boolean isUsePadding = true;
    private StyleAdapter styleAdapter;

    public enum StyleType {
        GRID, PIP
    }

    public MagazineAdapter(Context context, StyleType type) {
        this.mContext = context;
        manager = MagazinePuzzleManage.getSingleManager(context);
        requestManager = Glide.with(context);

        scaleConfigList = new ArrayList<>();
        scaleConfigList.add(ScaleType.SCALE_1_TO_1);
        scaleConfigList.add(ScaleType.SCALE_3_TO_4);
        scaleConfigList.add(ScaleType.SCALE_9_TO_16);

        if (type == StyleType.PIP) {
            styleAdapter = new PIPAdapter();
        } else {
            styleAdapter = new GRIDAdapter();
            // 默认选择（网格粘贴）
            selectPos = 2;
        }
    }


    @Override
    public int getItemViewType(int position) {
        return styleAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RecyclerView.ViewHolder holder = null;

        // The four holder VIEW_TYPE constants are distinct values (1 to 4), so at most one of
        // these branches runs for a given type.
        if (viewType == MagazineHolder.VIEW_TYPE) {
            View view = mInflater.inflate(R.layout.item_magazine,
                    parent, false);
            holder = new MagazineHolder(view);
        }
        if (viewType == RatioHolder.VIEW_TYPE) {
            View view = mInflater.inflate(R.layout.item_ratio, parent, false);
            holder = new RatioHolder(view);
        }
        if (viewType == PaddingHolder.VIEW_TYPE) {
            View view = mInflater.inflate(R.layout.item_padding, parent, false);
            holder = new PaddingHolder(view);
        }
        if (viewType == GridHolder.VIEW_TYPE) {
            View view = mInflater.inflate(R.layout.item_grid, parent, false);
            holder = new GridHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MagazineHolder) {
            PuzzleRes res = styleAdapter.getRes(position);
            MagazineHolder mHolder = (MagazineHolder) holder;
            if (res instanceof OnLinePuzzleRes) {
                OnLinePuzzleRes onLineRes = (OnLinePuzzleRes) res;
                requestManager.load(onLineRes.getIconUrl())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(mHolder.icon);

                // The download badge shows only while the template file is not yet saved locally;
                // an active download then replaces it with the progress bar.
                if (!FileUtils.isExists(onLineRes.getSaveOriginPath(), onLineRes.getSaveOriginFilePath())) {
                    mHolder.iv_download.setVisibility(View.VISIBLE);
                } else {
                    mHolder.iv_download.setVisibility(View.GONE);
                }
                if (onLineRes.isDownloading()) {
                    mHolder.progressBar.setVisibility(View.VISIBLE);
                    mHolder.iv_download.setVisibility(View.GONE);
                } else {
                    mHolder.progressBar.setVisibility(View.GONE);
                }
            }
            // The lambda captures the position and resource as bound here, so the click reports
            // the row as it was at bind time.
            mHolder.root_layout.setOnClickListener(v -> handleResClick(position, res, v));
            if (position == selectPos) {
                mHolder.selected.setBackgroundResource(R.drawable.shape_magazine_select);
            } else {
                mHolder.selected.setBackground(null);
            }
        }
        if (holder instanceof GridHolder) {
            PuzzleRes res = styleAdapter.getRes(position);
            GridHolder mHolder = (GridHolder) holder;
            if (position == selectPos) {
                requestManager.load("file:///android_asset/" + res.getIconUrl() + "_pre.png")
                        .into(mHolder.icon);
            } else {
                requestManager.load("file:///android_asset/" + res.getIconUrl() + ".png")
                        .into(mHolder.icon);
            }
            mHolder.root_layout.setOnClickListener(v -> handleResClickAlt(position, res, v));
        }
        if (holder instanceof RatioHolder) {
            RatioHolder mHolder = (RatioHolder) holder;
            mHolder.root_layout.setOnClickListener(v -> handleRatioClick(position, v));
            // The icon mirrors the current scale field, so notifyItemChanged after a ratio change
            // redraws it.
            if (scale == ScaleType.SCALE_1_TO_1) {
                mHolder.icon.setImageResource(R.mipmap.img_ratio_11);
            } else if (scale == ScaleType.SCALE_3_TO_4) {
                mHolder.icon.setImageResource(R.mipmap.img_ratio_34);
            } else if (scale == ScaleType.SCALE_9_TO_16) {
                mHolder.icon.setImageResource(R.mipmap.img_ratio_916);
            }
        }
        if (holder instanceof PaddingHolder) {
            PaddingHolder mHolder = (PaddingHolder) holder;
            mHolder.root_layout.setOnClickListener(v -> handlePaddingClick(position, v));

            if (isUsePadding) {
                mHolder.icon.setImageResource(R.mipmap.img_seam_02);
            } else {
                mHolder.icon.setImageResource(R.mipmap.img_seam_01);
            }
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Cancels any pending Glide load for the icon so a slow download cannot land in a view
        // rebound to another template.
        if (holder instanceof MagazineHolder) {
            MagazineHolder mHolder = (MagazineHolder) holder;
            requestManager.clear(mHolder.icon);
        }
    }

    /**
     * Clicking the already highlighted row does nothing; otherwise the listener is told and the
     * row rebinds, but selectPos stays the same until setSelect is called.
     */
    private void handleResClick(int position, PuzzleRes item, View v) {
        if (onItemClickListener != null && selectPos != position) {
            onItemClickListener.onClick(position, item);
            notifyItemChanged(position);
        }
    }

    private void handleResClickAlt(int position, PuzzleRes item, View v) {
        if (onItemClickListener != null && selectPos != position) {
            onItemClickListener.onClick(position, item);
            notifyItemChanged(position);
        }
    }

    /**
     * Steps to the next ratio, wrapping around: from 9:16 at index 2 the index becomes 3, equal to
     * the size, so it resets to 0 and 1:1 is offered. The new ratio is kept only if the listener
     * accepts it.
     */
    private void handleRatioClick(int position, View v) {
        int index = scaleConfigList.indexOf(scale);
        index++;
        if (index == scaleConfigList.size()) {
            index = 0;
        }
        ScaleType next = scaleConfigList.get(index);
        if (onItemClickListener != null) {
            if (onItemClickListener.onClickRatio(next)) {
                scale = next;
            }
            notifyItemChanged(position);
        }
    }

    /**
     * Flips the padding flag only when the listener returns true; the row is redrawn either way as
     * long as a listener is set.
     */
    private void handlePaddingClick(int position, View v) {
        if (onItemClickListener != null) {

            if (onItemClickListener.onClickPadding()) {
                isUsePadding = !isUsePadding;
            }

            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return styleAdapter.getItemCount();
    }

    /**
     * Rebinds both the old and the new highlighted rows so exactly one shows the selection;
     * negative indexes are skipped because they denote no row.
     */
    public void setSelect(int index) {
        if (selectPos != index) {
            int tmp = selectPos;
            selectPos = index;
            if (tmp >= 0) {
                notifyItemChanged(tmp);
            }
            if (selectPos >= 0) {
                notifyItemChanged(selectPos);
            }
        }
    }

    public void setOnItemClickListener(OnClickResListener listener) {
        onItemClickListener = listener;
    }

    public void dispose() {
    }

    public ScaleType getScale() {
        return scale;
    }

    public static class MagazineHolder extends RecyclerView.ViewHolder {
        public static final int VIEW_TYPE = 0x0001;
        private FrameLayout root_layout;
        private ImageView iv_download;
        private ProgressBar progressBar;
        private ImageView icon;
        private View selected;

        public MagazineHolder(View itemView) {
            super(itemView);
            iv_download = (ImageView) itemView.findViewById(R.id.iv_download);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            icon = (ImageView) itemView.findViewById(R.id.bg_icon_image);
            root_layout = (FrameLayout) itemView.findViewById(R.id.root_layout);
            selected = itemView.findViewById(R.id.fl_select_bg);
        }
    }

    public static class RatioHolder extends RecyclerView.ViewHolder {
        public static final int VIEW_TYPE = 0x0002;
        private ImageView icon;
        private FrameLayout root_layout;

        public RatioHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.bg_icon_image);
            root_layout = (FrameLayout) itemView.findViewById(R.id.root_layout);
        }
    }

    public static class GridHolder extends RecyclerView.ViewHolder {
        public static final int VIEW_TYPE = 0x0004;
        private ImageView icon;
        private FrameLayout root_layout;

        public GridHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.bg_icon_image);
            root_layout = (FrameLayout) itemView.findViewById(R.id.root_layout);
        }
    }

    public static class PaddingHolder extends RecyclerView.ViewHolder {
        public static final int VIEW_TYPE = 0x0003;
        private ImageView icon;
        private FrameLayout root_layout;

        public PaddingHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.bg_icon_image);
            root_layout = (FrameLayout) itemView.findViewById(R.id.root_layout);
        }
    }

    public interface OnClickResListener {
        // 点击图文模板样式
        void onClick(int position, PuzzleRes item);

        // 点击应用ratio
        boolean onClickRatio(ScaleType type);

        // 点击应用padding style
        boolean onClickPadding();
    }

    public interface StyleAdapter {
        int getItemCount();

        int getItemViewType(int position);

        PuzzleRes getRes(int position);
    }

    /**
     * Shows the manager's resources from getPipMagazineOffset onward. Example: with 30 resources
     * and an offset of 10 it lists 20 rows, and row 0 maps to resource 10.
     */
    public class PIPAdapter implements StyleAdapter {

        private PIPAdapter() {}

        @Override
        public int getItemCount() {
            return manager.getCount() - manager.getPipMagazineOffset();
        }

        @Override
        public int getItemViewType(int position) {
            return MagazineHolder.VIEW_TYPE;
        }

        @Override
        public PuzzleRes getRes(int position) {
            return manager.getRes(manager.getPipMagazineOffset() + position);
        }
    }

    /**
     * Two control rows followed by the manager's first getPipMagazineOffset resources. Example:
     * with an offset of 10 there are 12 rows, rows 0 and 1 have no resource, and row 11 maps to
     * resource 9.
     */
    public class GRIDAdapter implements StyleAdapter {

        private GRIDAdapter() {}

        @Override
        public int getItemCount() {
            return 2 + manager.getPipMagazineOffset();
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return RatioHolder.VIEW_TYPE;
            } else if (position == 1) {
                return PaddingHolder.VIEW_TYPE;
            } else {
                return GridHolder.VIEW_TYPE;
            }
        }

        @Override
        public PuzzleRes getRes(int position) {
            if (position < 2) {
                return null;
            }
            return manager.getRes(position - 2);
        }
    }
}
