/*
 * One click listener serving two kinds of click, picked by kind. Kind 0 comes from a grid cell's
 * delete button: it deletes the sticker's icon file, reloads the grid for the current pack and
 * shifts the selection marks of the current group. Any other kind comes from a menu row: it stores
 * the chosen index and loader type on the activity, closes the drawer, leaves delete mode, and
 * moves the menu's highlight to the clicked row.
 */
package app.sticker3;

import android.view.View;

import java.io.File;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.newsticker.activity.StickerMenuActivity;
import mobi.alriro.newsticker.activity.adapter.StickerMenuAdapter;

import app.image.CachedImageRes;
import app.image.StickerFileItem;
import app.sticker2.StickerMenuHolder;

public final class StickerClickListener implements View.OnClickListener {
    /**
     * Kind 0 expects target to be a StickerMenuGridAdapter and payload a StickerFileItem; any
     * other kind expects a StickerMenuAdapter and a MenuItemHolder.
     */
    public final int kind;
    public final Object target;
    public final Object payload;
    public final int position;

    public StickerClickListener(Object target, Object payload, int position, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        int position = this.position;
        Object payload = this.payload;
        Object target = this.target;
        switch (kind) {
            case 0:
                {
                    StickerMenuGridAdapter gridAdapter = (StickerMenuGridAdapter) target;
                    StickerMenuHolder host = gridAdapter.host;
                    if (host != null) {
                        WBRes res = (StickerFileItem) payload;
                        File file = new File(res.getIconFileName());
                        file.delete();
                        if (file.length() == 0L) {
                            file.delete();
                        }
                        StickerMenuActivity activity = host.activity;
                        int stickerIndex = activity.stickerIndex;
                        // A stickerIndex of -1 reloads group 0; otherwise the stored index is
                        // reloaded, both with the stored type.
                        if (stickerIndex == -1) {
                            activity.stickerAdapter.updatePack(0, activity.stickerType);
                        } else {
                            activity.stickerAdapter.updatePack(stickerIndex, activity.stickerType);
                        }
                        // Drops the mark at this position in the current group and moves later
                        // marks up one slot so they follow their stickers after the reload.
                        boolean[] selected = gridAdapter.selection[gridAdapter.currentGroup];
                        // With 150 slots and position 2, entries 3 to 149 move to 2 to 148;
                        // position must stay below the array length or the copy count goes
                        // negative and arraycopy throws.
                        System.arraycopy(selected, position + 1, selected, position, selected.length - position - 1);
                        // The vacated last slot is cleared so no mark is duplicated.
                        selected[selected.length - 1] = false;
                    }
                    return;
                }
            default:
                {
                    StickerMenuAdapter adapter = (StickerMenuAdapter) target;
                    StickerMenuHolder holder = adapter.host;
                    if (holder != null) {
                        CachedImageRes tag = (CachedImageRes) ((MenuItemHolder) payload).itemView.getTag();
                        StickerMenuActivity activity = holder.activity;
                        // These values are what the delete branch later reads to reload the same
                        // pack.
                        activity.stickerIndex = position;
                        activity.stickerType = tag.loader;
                        activity.drawerLayout.closeDrawer(activity.menuList);
                        StickerMenuGridAdapter gridAdapter = activity.stickerAdapter;
                        if (gridAdapter != null) {
                            // Leaving delete mode and refreshing hides every cell's delete button
                            // for the new pack.
                            gridAdapter.deleteMode = false;
                            gridAdapter.notifyDataSetChanged();
                        }
                    }
                    // Both the old and the new row are redrawn so only one shows the highlight;
                    // this runs even when no host is attached.
                    int previous = adapter.selectedPosition;
                    adapter.selectedPosition = position;
                    adapter.notifyItemChanged(previous);
                    adapter.notifyItemChanged(adapter.selectedPosition);
                    return;
                }
        }
    }
}
