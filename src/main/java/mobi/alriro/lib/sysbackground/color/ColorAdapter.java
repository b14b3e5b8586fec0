/*
 * Supplies color swatch cells to an AdapterView from one of two ColorPalette tables, picked once
 * by the mode given to the constructor. Mode 0 inflates the gallery cell layout and paints each
 * cell with the gallery color at its position. Any other mode inflates the text color layout,
 * where position 0 shows a clear frame and later positions show text colors. Recycled cells keep
 * their holder in the view tag, and each cell hides every part before showing the one it needs, so
 * state from an earlier position does not show through.
 */
package mobi.alriro.lib.sysbackground.color;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import mobi.alriro.lib.sysbackground.R;
import mobi.alriro.lib.view.image.BorderImageView;
import mobi.alriro.lib.view.image.NiceImageView;

public final class ColorAdapter
        extends BaseAdapter
{
    /**
     * Used both to inflate cell layouts and to convert dp sizes to pixels.
     */
    public final Context context;
    // 0 shows the gallery colors, any other value the text colors
    public final int mode;

    public ColorAdapter(Context context, int mode)
    {
        this.mode = mode;
        this.context = context;
    }

    /**
     * Receives an item size in dp from the gallery views; both branches run the same
     * DisplayUtil.dip2px conversions on width and height.
     */
    public void preload(int width, int height)
    {
        switch (mode) {
            case 0:
                com.bumptech.glide.DisplayUtil.dip2px(context, width);
                com.bumptech.glide.DisplayUtil.dip2px(context, height);
                return;
            default:
                com.bumptech.glide.DisplayUtil.dip2px(context, width);
                com.bumptech.glide.DisplayUtil.dip2px(context, height);
                break;
        }
    }

    /**
     * The count is the length of the chosen table, so the Gallery shows one cell per palette
     * entry: 31 in mode 0 and 47 otherwise.
     */
    public int getCount()
    {
        switch (mode) {
            case 0:
                return ColorPalette.galleryColorCount;
            default:
                return ColorPalette.textColorCount;
        }
    }

    /**
     * The item is just the boxed position in both modes; the adapter stores no color value.
     */
    public Object getItem(int position)
    {
        switch (mode) {
            case 0:
                return Integer.valueOf(position);
            default:
                return Integer.valueOf(position);
        }
    }

    public long getItemId(int position)
    {
        switch (mode) {
            case 0:
                return position;
            default:
                return position;
        }
    }

    public View getView(int position, View view, ViewGroup parent)
    {
        switch (mode) {
            case 0:
                ColorItemHolder holder;
                // A cell is inflated and its views looked up only when the Gallery has none to
                // recycle; otherwise the holder saved in the tag is reused.
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_gallery_text_color, parent, false);

                    holder = new ColorItemHolder();
                    holder.borderView = ((BorderImageView) view.findViewById(R.id.imageView));
                    holder.topView = ((NiceImageView) view.findViewById(R.id.top_image_view));
                    holder.bottomView = ((NiceImageView) view.findViewById(R.id.bottom_image_view));
                    view.setTag(holder);
                } else {
                    holder = (ColorItemHolder) view.getTag();
                }
                // Every part is hidden before the border swatch is shown again, so a recycled cell
                // shows only the color for this position.
                holder.topView.setVisibility(View.GONE);
                holder.bottomView.setVisibility(View.GONE);
                holder.borderView.setVisibility(View.GONE);
                holder.borderView.setVisibility(View.VISIBLE);
                holder.borderView.setBackgroundColor(ColorPalette.getGalleryColor(position));
                return view;
            default:
                TextColorItemHolder textColorItemHolder;
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_text_color, parent, false);
                    textColorItemHolder = new TextColorItemHolder();
                    textColorItemHolder.borderView = ((BorderImageView) view.findViewById(R.id.imageView));
                    view.findViewById(R.id.top_image_view);
                    textColorItemHolder.bottomView = ((NiceImageView) view.findViewById(R.id.bottom_image_view));
                    textColorItemHolder.clearView = ((FrameLayout) view.findViewById(R.id.flClear));
                    view.setTag(textColorItemHolder);
                } else {
                    textColorItemHolder = (TextColorItemHolder) view.getTag();
                }
                // Reset first, because a recycled cell may have been the clear cell at position 0
                // or a colored swatch.
                textColorItemHolder.clearView.setVisibility(View.GONE);
                textColorItemHolder.bottomView.setVisibility(View.GONE);
                textColorItemHolder.borderView.setVisibility(View.GONE);
                // the first position shows the clear option instead of a color
                if (position == 0) {
                    textColorItemHolder.clearView.setVisibility(View.VISIBLE);
                } else {
                    textColorItemHolder.borderView.setVisibility(View.VISIBLE);
                    // Positions 1 and up index textColors directly; for example, position 3 paints
                    // the swatch with the color parsed from "#000000".
                    textColorItemHolder.borderView.setBackgroundColor(ColorPalette.getTextColor(position));
                }
                return view;
        }
    }
}
