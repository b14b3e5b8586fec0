/*
 * RecyclerView holder for a sticker menu row that finds the icon and selection mark by id once;
 * the click listener reads the row's tag through itemView.
 */
package app.sticker3;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.newsticker.R;

public final class MenuItemHolder extends RecyclerView.ViewHolder {
    public final ImageView icon;
    public final ImageView selectedMark;

    public MenuItemHolder(View view) {
        super(view);
        icon = (ImageView) view.findViewById(R.id.menu_item);
        selectedMark = (ImageView) view.findViewById(R.id.menu_item_selected);
    }
}
