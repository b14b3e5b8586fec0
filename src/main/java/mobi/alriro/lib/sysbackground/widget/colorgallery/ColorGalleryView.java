/*
 * Wraps a platform Gallery of gallery colors together with a pointer overlay, both inflated from
 * one layout. The constructor wires a mode 0 ColorAdapter, starts on the middle swatch and sends
 * selections to a ColorSelectListener built with this view and mode 0. applyLayout must run after
 * construction to size the strip and pointer from dp values. The two listener fields are only
 * stored by the overloaded setListener methods, and the pointer and selection methods pass calls
 * straight to the gallery or pointer.
 */
package mobi.alriro.lib.sysbackground.widget.colorgallery;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.Gallery;

import mobi.alriro.lib.sysbackground.R;
import mobi.alriro.lib.sysbackground.color.ColorAdapter;
import mobi.alriro.lib.sysbackground.color.ColorPalette;
import mobi.alriro.lib.sysbackground.widget.pointer.GalleryPointerView;

import app.colorpicker.ColorSelectListener;
import app.listener.ColorChangeListener;
import app.listener.ColorGalleryListener;

public class ColorGalleryView extends FrameLayout
{
    public ColorAdapter adapter;
    public final Context context;
    public Gallery gallery;
    public ColorChangeListener selectListener;
    public GalleryPointerView pointer;
    public ColorGalleryListener changeListener;

    public ColorGalleryView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_colorgallery, this, true);
        adapter = new ColorAdapter(context, 0);
        gallery = ((Gallery) findViewById(R.id.gallery));
        gallery.setAdapter(adapter);

        // An alpha above 1 keeps unselected swatches from looking faded next to the selected one.
        gallery.setUnselectedAlpha(1.1F);
        // Starts centred: 31 / 2 = 15, which is the sixteenth gallery color.
        gallery.setSelection(ColorPalette.galleryColorCount / 2);
        Log.e("MMM", "count=" + gallery.getCount());
        gallery.setOnItemSelectedListener(new ColorSelectListener(this, 0));
        pointer = ((GalleryPointerView) findViewById(R.id.pointer));
    }

    /**
     * The strip height comes from imageWidth in dp. Gravity pins the strip to the bottom in
     * landscape and to the top in portrait, and in portrait the pointer is also told not to point
     * to the bottom. Both preload and setItemSize take height first, then width.
     */
    public final void applyLayout(int imageHeight, int imageWidth, boolean isLandscape)
    {
        if (isLandscape) {
            gallery.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, com.bumptech.glide.DisplayUtil.dip2px(context, imageWidth), Gravity.BOTTOM));
        } else {
            gallery.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, com.bumptech.glide.DisplayUtil.dip2px(context, imageWidth), Gravity.TOP));
        }
        // A spacing of 0 dp puts the swatches edge to edge.
        gallery.setSpacing(com.bumptech.glide.DisplayUtil.dip2px(context, 0));
        adapter.preload(imageHeight, imageWidth);
        pointer.setItemSize(imageHeight, imageWidth);
        if (!isLandscape) {
            pointer.setPointToBottom(false);
        }
    }

    public void setListener(ColorChangeListener listener)
    {
        selectListener = listener;
    }

    public void setListener(ColorGalleryListener listener)
    {
        changeListener = listener;
    }

    public void setPointTo(int position)
    {
        gallery.setSelection(position);
    }

    public void setPointerColor(int color)
    {
        pointer.setTriangleColor(color);
    }

    public void setPointerState(boolean state)
    {
        pointer.setTriangleState(state);
    }

    public void setPointerVisibility(int visibility)
    {
        pointer.setVisibility(visibility);
    }


}
