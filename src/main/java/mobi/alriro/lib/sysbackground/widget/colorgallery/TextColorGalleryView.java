/*
 * Builds the text color strip, using the same layout and pointer as ColorGalleryView but with a
 * mode 1 ColorAdapter whose first cell is the clear option. The constructor starts on the middle
 * entry and reports selections to a ColorSelectListener built with this view and mode 1.
 * applyLayout then fixes the strip at 36 dp high along the bottom, with items of 26 by 36 dp. The
 * listener setters only store their argument, and the pointer methods delegate directly.
 */
package mobi.alriro.lib.sysbackground.widget.colorgallery;

import android.content.Context;
import android.util.AttributeSet;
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

public class TextColorGalleryView extends FrameLayout
{
    public ColorAdapter adapter;
    public final Context context;
    public Gallery gallery;
    public ColorChangeListener selectListener;
    public GalleryPointerView pointer;
    public ColorGalleryListener changeListener;

    public TextColorGalleryView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        ((LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.view_colorgallery, this, true);
        adapter = new ColorAdapter(context, 1);
        gallery = ((Gallery) findViewById(R.id.gallery));
        gallery.setAdapter(adapter);
        gallery.setUnselectedAlpha(1.1F);
        // 47 / 2 = 23, so the strip opens on the twenty-fourth text color rather than on the clear
        // cell.
        gallery.setSelection(ColorPalette.textColorCount / 2);
        gallery.setOnItemSelectedListener(new ColorSelectListener(this, 1));
        pointer = ((GalleryPointerView) findViewById(R.id.pointer));
    }


    public final void applyLayout()
    {
        gallery.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, com.bumptech.glide.DisplayUtil.dip2px(context, 36), Gravity.BOTTOM));
        gallery.setSpacing(com.bumptech.glide.DisplayUtil.dip2px(context, 0));
        // Height 26 and width 36 are passed in the same order ColorGalleryView uses for
        // imageHeight and imageWidth.
        adapter.preload(26, 36);
        pointer.setItemSize(26, 36);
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
