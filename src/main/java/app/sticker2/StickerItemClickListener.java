/*
 * Handles a tap on a sticker grid cell. It looks up the sticker at the tapped position, removes
 * its name from the host's selection if present, and otherwise adds it and caches the resource by
 * name. It then flips the adapter's selection mark and shows the new selection count. The two
 * hosts follow the same steps but differ in their guards and in the order of the adapter and list
 * updates.
 */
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
 * host chooses the host type: 0 means a StickerActivity, and any other value means a
 * StickerMenuActivity, so the cast fails for any other host. Tapping an item toggles it in
 * selectedItems by name, up to 20 names.
 */
public final class StickerItemClickListener implements AdapterView.OnItemClickListener {
    public final int host;
    public final FragmentActivityTemplate activity;

    public StickerItemClickListener(FragmentActivityTemplate template, int host) {
        this.host = host;
        this.activity = template;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int itemPosition, long id) {
        int host = this.host;
        FragmentActivityTemplate activity = this.activity;
        switch (host) {
            default:
                StickerMenuActivity menuActivity = (StickerMenuActivity) activity;

                // In delete mode, or without an adapter, the tap changes nothing, including the
                // count text.
                if (menuActivity.stickerAdapter != null && !menuActivity.stickerAdapter.deleteMode) {
                    StickerMenuGridAdapter stickerAdapter = menuActivity.stickerAdapter;
                    LocalStickerManager localStickerManager = stickerAdapter.resourceSource;

                    // The resource is cast to StickerFileItem, so the source must hold that type
                    // at every tapped position.
                    WBRes res = (StickerFileItem) localStickerManager.getRes(itemPosition);
                    ArrayList selectedItems = menuActivity.selectedItems;

                    // List.remove returns whether the name was present, so one call both tests and
                    // deselects; e.g. a second tap on the same sticker removes it and lowers the
                    // count by one.
                    if (!selectedItems.remove(res.getName())) {
                        if (selectedItems.size() < 20) {
                            int idx = menuActivity.stickerIndex;

                            // A stickerIndex of -1 is passed to the adapter as pack 0.
                            if (idx == -1) {
                                idx = 0;
                            }

                            stickerAdapter.toggleSelection(idx, itemPosition);
                            selectedItems.add(res.getName());
                            // Deselecting later leaves this cache entry in place; only
                            // selectedItems shrinks.
                            menuActivity.cache.put(res.getName(), res);
                        } else {
                            // At the limit nothing is toggled, so the cell keeps its unselected
                            // look.
                            Toast.makeText(menuActivity, menuActivity.getResources().getString(R.string.sticker_dialog_choose), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        int idx = menuActivity.stickerIndex;

                        if (idx == -1) {
                            idx = 0;
                        }

                        stickerAdapter.toggleSelection(idx, itemPosition);
                    }

                    int selectedSize = selectedItems.size();

                    // Shows the list size after the change, e.g. 20 after the twentieth pick.
                    menuActivity.selectedNumberText.setText(String.valueOf(selectedSize));
                    break;
                }
                // Reached only when the delete-mode or adapter guard fails.
                break;
            case 0:
                StickerActivity stickerActivity = (StickerActivity) activity;

                // This host has no delete-mode check and passes stickerIndex to the adapter
                // without replacing -1.
                LocalStickerManager resourceSource = stickerActivity.adapter.resourceSource;
                WBRes stickerRes = (StickerFileItem) resourceSource.getRes(itemPosition);
                ArrayList selectedItems = stickerActivity.selectedItems;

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

                // The count is refreshed on every tap, including one rejected at the limit.
                stickerActivity.selectedNumberText.setText(String.valueOf(selectedCount));
        }

    }

}
