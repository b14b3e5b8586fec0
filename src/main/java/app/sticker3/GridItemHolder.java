/*
 * Holds the three image views of one sticker grid cell, the icon, the selection mark and the
 * delete button, found by id once from the cell view so the adapter can set them directly.
 */
package app.sticker3;

import android.view.View;
import android.widget.ImageView;

import mobi.alriro.newsticker.R;

public final class GridItemHolder {
    public final ImageView icon;
    public final ImageView selectedMark;
    public final ImageView deleteButton;

    public GridItemHolder(View view) {
        icon = (ImageView) view.findViewById(R.id.item_icon);
        selectedMark = (ImageView) view.findViewById(R.id.item_selected);
        deleteButton = (ImageView) view.findViewById(R.id.item_delete);
    }
}
