/*
 * Stacks two color galleries inside a frame, one pinned to the top and one to the bottom, and
 * sizes them from the frame's height. Both galleries report back to this view as their listener.
 * The two-entry gradientColors array is seeded from the middle of the palette and feeds
 * getGradientDrawable, which builds a new top-to-bottom gradient on each call. On the first layout
 * the galleries are pointed at opposite ends of the palette.
 */
package mobi.alriro.lib.sysbackground.widget.colorgradient;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import mobi.alriro.lib.sysbackground.R;
import mobi.alriro.lib.sysbackground.color.ColorPalette;
import mobi.alriro.lib.sysbackground.widget.colorgallery.ColorGalleryView;

import app.listener.GradientListener;
import app.listener.ColorGalleryListener;

public class ColorGradientGalleryView extends FrameLayout implements ColorGalleryListener {

    public final Context context;
    /**
     * Index 0 is the top color and index 1 the bottom color of the gradient. The constructor seeds
     * them with palette entries galleryColorCount/2 and the one just before it.
     */
    public final int[] gradientColors = new int[2];
    public ColorGalleryView topGallery;
    public ColorGalleryView bottomGallery;
    public ColorGradientGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_colorgradientgallery, this, true);
        topGallery = findViewById(R.id.gallerytop);
        topGallery.setListener(this);
        topGallery.setFocusable(true);
        bottomGallery = findViewById(R.id.gallerybottom);
        bottomGallery.setListener(this);
        bottomGallery.setFocusable(true);
        gradientColors[0] = ColorPalette.getGalleryColor(ColorPalette.galleryColorCount/2);
        gradientColors[1] = ColorPalette.getGalleryColor(ColorPalette.galleryColorCount/2-1);
    }

    public GradientDrawable getGradientDrawable(){
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
    }


    public void setListener(GradientListener backgroundListener){

    }

    @Override
    public final void onSizeChanged(int newW, int newH, int oldW, int oldH) {
        super.onSizeChanged(newW, newH, oldW, oldH);
        int h = newH;
        int w = newW;
        // Split the converted height between the two galleries
        h = (com.bumptech.glide.DisplayUtil.px2dip(context, h) - 2) / 2;

        // h stays in dip for applyLayout below, while galleryHeight is the same value converted
        // back to pixels for the layout params.
        int galleryHeight = com.bumptech.glide.DisplayUtil.dip2px(context, h);

        topGallery.setLayoutParams(new FrameLayout.LayoutParams(w, galleryHeight, Gravity.TOP));
        bottomGallery.setLayoutParams(new FrameLayout.LayoutParams(w, galleryHeight, Gravity.BOTTOM));
        // Integer division truncates at each step: for h = 249, h/5 is 49 and h/5*4 is 196, not
        // 199. Only the final flag differs between the two galleries.
        topGallery.applyLayout(h/5, h/5*4, true);
        bottomGallery.applyLayout(h/5, h/5*4, false);
        // An old size of zero marks the first layout, so later resizes keep the current selections
        // instead of resetting them to index 0 and the last index.
        if(oldW==0&&oldH==0){
            topGallery.setPointTo(0);
            bottomGallery.setPointTo(ColorPalette.galleryColorCount -1);
        }
    }

}
