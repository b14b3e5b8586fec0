package app.sticker2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.ArrayList;

import app.image.StickerFileItem;
import app.sticker3.StickerMenuGridAdapter;
import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.activity.StickerActivity;
import mobi.alriro.newsticker.activity.StickerMenuActivity;
import sticker.LocalStickerManager;

/**
 * position chooses the host: 0 means a StickerActivity, and any other value means a
 * StickerMenuActivity, so the cast fails for any other host. Tapping an item toggles it in
 * selectedItems by name, up to 20 names.
 */
public final class StickerItemClickListener implements AdapterView.OnItemClickListener {
    public final int position;
    public final FragmentActivityTemplate activity;

    public StickerItemClickListener(FragmentActivityTemplate template, int i) {
        this.position = i;
        this.activity = template;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int itemPosition, long id) {
        int position = this.position;
        FragmentActivityTemplate activity = this.activity;
        switch (position) {
            default:
                StickerMenuActivity activity1 = (StickerMenuActivity) activity;

                // Taps are ignored while the adapter is missing or in delete mode.
                if (activity1.stickerAdapter != null && !activity1.stickerAdapter.deleteMode) {
                    StickerMenuGridAdapter stickerAdapterL = activity1.stickerAdapter;
                    LocalStickerManager localStickerManager = stickerAdapterL.resourceSource;

                    WBRes res = (StickerFileItem) localStickerManager.getRes(itemPosition);
                    ArrayList selectedItemsL = activity1.selectedItems;

                    // If remove returns true, the item was already selected and this tap deselects
                    // it, so a name is never added twice.
                    if (!selectedItemsL.remove(res.getName())) {
                        // At 20 selected names, a new one is refused with a toast and nothing
                        // changes.
                        if (selectedItemsL.size() < 20) {
                            int idx = activity1.stickerIndex;

                            // A stickerIndex of -1 is passed to the adapter as 0.
                            if (idx == -1) {
                                idx = 0;
                            }

                            stickerAdapterL.toggleSelection(idx, itemPosition);
                            selectedItemsL.add(res.getName());
                            // The resource is cached under its name, and deselecting leaves the
                            // cache entry in place.
                            activity1.cache.put(res.getName(), res);
                        } else {
                            Toast.makeText(activity1, activity1.getResources().getString(R.string.sticker_dialog_choose), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        int idx = activity1.stickerIndex;

                        if (idx == -1) {
                            idx = 0;
                        }

                        stickerAdapterL.toggleSelection(idx, itemPosition);
                    }

                    // The counter shows the count after this tap, including taps that were
                    // refused.
                    int selectedSize = selectedItemsL.size();

                    activity1.selectedNumberText.setText(String.valueOf(selectedSize));
                    break;
                }
                break;
            case 0:
                StickerActivity stickerActivity = (StickerActivity) activity;

                LocalStickerManager resourceSource = stickerActivity.adapter.resourceSource;
                WBRes stickerRes = (StickerFileItem) resourceSource.getRes(itemPosition);
                ArrayList selectedItems = stickerActivity.selectedItems;

                // Same rule as the menu branch, but stickerIndex is passed as it is, -1 included.
                if (!selectedItems.remove(stickerRes.getName())) {
                    if (selectedItems.size() < 20) {
                        selectedItems.add(stickerRes.getName());
                        stickerActivity.cache.put(stickerRes.getName(), stickerRes);
                        stickerActivity.adapter.toggleSelection(stickerActivity.stickerIndex, itemPosition);
                    } else {
                        Toast.makeText(stickerActivity, stickerActivity.getResources().getString(R.string.sticker_dialog_choose), Toast.LENGTH_LONG).show();
                    }
                } else {
                    stickerActivity.adapter.toggleSelection(stickerActivity.stickerIndex, itemPosition);
                }

                int selectedCount = selectedItems.size();

                stickerActivity.selectedNumberText.setText(String.valueOf(selectedCount));
        }

    }

}
