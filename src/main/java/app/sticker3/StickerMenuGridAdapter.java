/*
 * Grid adapter for the stickers of one pack, with items served by a LocalStickerManager that
 * updatePack rebuilds for each pack. Selection marks live in a 25 by 150 boolean table indexed by
 * group and cell position, and currentGroup picks which row getView reads. In delete mode each
 * cell shows a delete button wired to a kind 0 StickerClickListener that refreshes this adapter.
 */
package app.sticker3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.lang.reflect.Array;
import java.util.ArrayList;

import mobi.alriro.newsticker.R;

import app.image.StickerFileItem;
import app.sticker.StickerHistory;
import app.sticker2.StickerMenuHolder;
import category.StickerType;
import sticker.LocalStickerManager;

public final class StickerMenuGridAdapter extends ArrayAdapter {
    /**
     * getCount and getItem read from this, so it must be set before the grid asks for items; the
     * constructor sets it through updatePack.
     */
    public LocalStickerManager resourceSource;
    public GridItemHolder currentHolder;
    public boolean deleteMode;
    public StickerMenuHolder host;
    public final Context context;
    public StickerType pack;
    /**
     * One holder is added per getView call and nothing here removes them.
     */
    public final ArrayList holders;
    public int currentGroup;
    public boolean[][] selection;

    public StickerMenuGridAdapter(Context context, StickerType packType) {
        super(context, 0);
        this.context = context;
        pack = packType;
        holders = new ArrayList<>();
        // Starts on group 1 when the sticker history has entries, else on group 0.
        if (StickerHistory.getInstance(context).getStickers().size() > 0) {
            currentGroup = 1;
        } else {
            currentGroup = 0;
        }
        updatePack(currentGroup, pack);
        int[] dims = {25, 150};
        // Groups must stay below 25 and positions below 150, or toggleSelection and getView throw
        // ArrayIndexOutOfBoundsException.
        selection = (boolean[][]) Array.newInstance(boolean.class, dims);
        for (int row = 0; row < 25; row++) {
            for (int col = 0; col < 150; col++) {
                selection[row][col] = false;
            }
        }
    }

    public final void updatePack(int group, StickerType packType) {
        // A negative group keeps the current pack and source but still triggers a refresh.
        if (group >= 0) {
            pack = packType;
            if (this.currentGroup != group) {
                this.currentGroup = group;
            }
            // Each call builds a new manager, so the grid always shows the pack just passed.
            resourceSource = new LocalStickerManager(context, packType);
        }
        notifyDataSetChanged();
    }

    public final void toggleSelection(int group, int index) {
        // Taps are ignored in delete mode; otherwise the mark flips and the grid switches to that
        // group's marks.
        if (group >= 0 && !deleteMode) {
            selection[group][index] ^= true;
            this.currentGroup = group;
            notifyDataSetChanged();
        }
    }

    @Override
    public final int getCount() {
        // The count comes from the manager, not from ArrayAdapter's own list, which is never
        // filled.
        return resourceSource.getCount();
    }

    @Override
    public final Object getItem(int position) {
        return (StickerFileItem) resourceSource.getRes(position);
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // With a null root the attach flag has no effect, so the inflated cell is returned
            // unattached.
            view = ((LayoutInflater) getContext().getSystemService("layout_inflater"))
                    .inflate(R.layout.layout_grid_item, null, true);
        }
        // A fresh holder is built even for a recycled view, and currentHolder always points at the
        // last bound cell.
        GridItemHolder holder = currentHolder = new GridItemHolder(view);
        holders.add(holder);
        com.bumptech.glide.DisplayUtil.recycleImage(currentHolder.icon);
        StickerFileItem res = (StickerFileItem) resourceSource.getRes(position);
        currentHolder.icon.setImageBitmap(res.getIconBitmap());
        if (deleteMode) {
            currentHolder.deleteButton.setVisibility(View.VISIBLE);
            // The listener keeps this cell's position so the delete can shift the marks that
            // follow it.
            currentHolder.deleteButton.setOnClickListener(new StickerClickListener(this, res, position, 0));
        } else {
            currentHolder.deleteButton.setVisibility(View.GONE);
        }
        // The mark uses INVISIBLE, so the cell keeps its layout when unselected.
        if (selection[currentGroup][position]) {
            currentHolder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            currentHolder.selectedMark.setVisibility(View.INVISIBLE);
        }
        return view;
    }
}
