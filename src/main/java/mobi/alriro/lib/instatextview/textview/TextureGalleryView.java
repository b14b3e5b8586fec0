/*
 * Shows a horizontal strip of texture thumbnails from a TextureAdapter in an inflated layout that
 * holds a Gallery and a pointer view, and reports each selection to an OnChangedListener. The
 * adapter's manager is the single source of TextureRes objects: the selection callback resolves
 * the picked position through it. Call setAdapter before setGalleryItemSize, because sizing
 * forwards to the stored adapter, which is null until then. The listener can be set at any time,
 * since the selection callback reads the field when it fires.
 */
package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;

import com.bumptech.glide.DisplayUtil;

import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.instatextview.resource.TextureRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.lib.sysbackground.color.ColorPalette;
import mobi.alriro.lib.sysbackground.widget.pointer.GalleryPointerView;

public class TextureGalleryView extends FrameLayout {
    private Gallery mGallery;
    private GalleryPointerView mGalleryPointerView;
    private Context mContext;
    private TextureAdapter adapter;
    public interface OnChangedListener {
        void onChanged(TextureRes res, int position);
    }
    public TextureGalleryView(Context context) {
        super(context);
        initView(context);
    }

    public TextureGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Both constructors come here so the gallery and pointer references exist before any setter
     * runs.
     */
    private void initView(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_insta_texture_gallery, this, true);
        mGallery = (Gallery) this.findViewById(R.id.gallery);
        mGalleryPointerView = (GalleryPointerView) this.findViewById(R.id.pointer);
    }

    private OnChangedListener onChangedListener;

    public void setAdapter(final TextureAdapter adapter){
        this.adapter = adapter;
        mGallery.setAdapter(adapter);

        mGallery.setUnselectedAlpha(1.1f);
        // Starts on the middle index of the palette's gallery count, not of the adapter's count;
        // with a count of 20 the gallery opens on item 10.
        mGallery.setSelection(ColorPalette.galleryColorCount / 2);
        mGallery.setOnItemSelectedListener(new Gallery.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selections are dropped when no listener is set or the position is past the
                // manager's count, so getRes is only asked for indexes it holds.
                if (null != onChangedListener && position < adapter.manager.getCount()) {
                    onChangedListener.onChanged((TextureRes) adapter.manager.getRes(position), position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Only the gallery height and spacing go through DisplayUtil.dip2px here. The adapter and pointer get the
     * raw width and height.
     */
    public void setGalleryItemSize(int width, int heigh, int spaceWidth, boolean isPointToBottom) {
        if(isPointToBottom) {
            mGallery.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    DisplayUtil.dip2px(mContext, heigh), Gravity.BOTTOM));
        }else {
            mGallery.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    DisplayUtil.dip2px(mContext, heigh), Gravity.TOP));
        }
        mGallery.setSpacing(DisplayUtil.dip2px(mContext, spaceWidth));
        // The adapter converts width and height to pixels itself, and this call fails if
        // setAdapter has not run yet.
        adapter.setItemSize(width, heigh);

        mGalleryPointerView.setItemSize(width, heigh);
        mGalleryPointerView.setPointToBottom(isPointToBottom);
    }

    public void setOnChangedListener(OnChangedListener onChangedListener) {
        this.onChangedListener = onChangedListener;
    }

    public void setPointTo(int index) {
        mGallery.setSelection(index);
    }

    public void setPointerColor(int color) {
        mGalleryPointerView.setTriangleColor(color);
    }

    public void setPointerState(boolean state){
        mGalleryPointerView.setTriangleState(state);
    }

    public void setPointerVisibility(int visibility) {
        mGalleryPointerView.setVisibility(visibility);
    }

    /**
     * Base for gallery adapters: subclasses assign manager, which both their views and the
     * enclosing view's selection listener read by position.
     */
    public static abstract class TextureAdapter extends BaseAdapter{
        public WBManager manager;
        protected Context context;
        /**
         * Pixel sizes stay 0 until setItemSize is called.
         */
        protected int mItemWidth = 0, mItemHeight = 0;
        public TextureAdapter(Context context) {
            this.context = context;
        }
        public void setItemSize(int width, int heigh) {
            mItemWidth = DisplayUtil.dip2px(context, width);
            mItemHeight = DisplayUtil.dip2px(context, heigh);
        }
    }
}
