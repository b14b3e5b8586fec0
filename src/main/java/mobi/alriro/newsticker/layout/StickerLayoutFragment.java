/*
 * Shows one page of stickers as a vertical grid. Whoever creates the fragment sets listManager and
 * spanCount, and optionally itemMargin, before its view is built. onCreateView hands these values
 * to a new StickerLayoutAdapter and attaches it to the RecyclerView. release recycles the images
 * of every holder the adapter created and drops the adapter and the RecyclerView. It runs when the
 * view is destroyed and can also be called from outside.
 */
package mobi.alriro.newsticker.layout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DisplayUtil;

import java.util.ArrayList;

import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.layout.adapter.StickerLayoutAdapter;

import app.render.TaggedDelegate;

import app.sticker4.StickerViewHolder;

import sticker.StickerListManager;

public class StickerLayoutFragment extends Fragment {
    public static final int DEFAULT_INDEX = 0;
    /** the page of the sticker pager a sticker click is counted on */
    public static int currentPage;
    public StickerListManager listManager;
    public RecyclerView recyclerView;
    public StickerLayoutAdapter adapter;
    public int spanCount = 4;
    /**
     * -1 means not set, and the adapter then keeps its own default margin.
     */
    public int itemMargin = -1;

    public void release() {
        if (adapter != null) {
            ArrayList<StickerViewHolder> holders = adapter.holders;
            // The list holds every holder the adapter ever created, not only the visible ones, so
            // offscreen images are recycled too.
            for (StickerViewHolder holder : holders) {
                ImageView imageView = (ImageView) holder.imageRef.get();
                DisplayUtil.recycleImage(imageView);
            }
            // Clearing the adapter makes a second call skip recycling and only clear recyclerView
            // again.
            adapter = null;
        }
        recyclerView = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater factory = LayoutInflater.from(getContext());
        View sview = factory.inflate(R.layout.fragment_sticker, null, true);

        recyclerView = sview.findViewById(R.id.sticker_content);
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mGridLayoutManager);
        // spanCount sets both the grid columns and the adapter's image sizing, so one value keeps
        // the two consistent.
        adapter = new StickerLayoutAdapter(getContext(), spanCount);
        adapter.listManager = listManager;
        adapter.notifyDataSetChanged();
        if (itemMargin != -1) {
            adapter.itemMargin = itemMargin;
        }

        adapter.tagged = new TaggedDelegate(StickerLayoutFragment.this, 25);
        recyclerView.setAdapter(adapter);

        return sview;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        release();
    }
}
