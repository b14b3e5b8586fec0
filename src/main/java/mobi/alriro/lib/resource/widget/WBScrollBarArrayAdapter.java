/*
 * Adapts an array of resources to image views. The view size stays wrap-content until
 * setImageBorderViewLayout sets it in dp, and each view decodes its item's icon when it is bound.
 */
package mobi.alriro.lib.resource.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import mobi.alriro.lib.resource.WBRes;

/**
 * Icons of resources for a scrolling strip, each in a view of the set border size.
 */
public class WBScrollBarArrayAdapter extends ArrayAdapter<WBRes> {
    private int itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public WBScrollBarArrayAdapter(Context context, WBRes[] resources) {
        // The layout resource 0 is passed because getView builds its own ImageView instead of
        // inflating a layout.
        super(context, 0, resources);
    }

    /**
     * Size of each icon view, in dp.
     */
    public void setImageBorderViewLayout(int width, int height) {
        // Example: 60 by 40 dp at density 1.5 becomes 90 by 60 px. notifyDataSetChanged then
        // re-binds the shown views so they take the new size.
        float density = getContext().getResources().getDisplayMetrics().density;
        itemWidth = Math.round(width * density);
        itemHeight = Math.round(height * density);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is an ImageView. getIconBitmap decodes the icon
        // again on every bind, and a null item clears the image.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
        view.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        WBRes res = getItem(position);
        view.setImageBitmap(res != null ? res.getIconBitmap() : null);
        return view;
    }
}
