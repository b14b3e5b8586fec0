/*
 * Builds the full sticker screen: it inflates the layout, joins a ViewPager of sticker pages to a
 * sliding tab strip, and sets up the back button, a blurred background and an optional status-bar
 * strip. Both shorter constructors chain into the three-argument one, which does all the work. The
 * host context must be a FragmentActivityTemplate, because its support FragmentManager is handed
 * to the StickerPagerAdapter that creates the page fragments. The setters act on views found
 * during construction, so they only work once the constructor has finished.
 */
package mobi.alriro.newsticker.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.AppGlobals;
import com.bumptech.glide.DisplayUtil;

import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.layout.adapter.StickerPagerAdapter;
import mobi.alriro.newsticker.view.StickerPagerSlidingTabStrip;

public class StickerLayout extends FrameLayout {
    public final Context context;
    public ViewPager viewPager;
    public StickerPagerSlidingTabStrip tabStrip;
    public StickerPagerAdapter pagerAdapter;

    public FrameLayout backButton;
    public ImageView background;

    public TextView titleView;

    /**
     * The cast is unchecked, so a context that is not a FragmentActivityTemplate makes the
     * constructor throw ClassCastException.
     */
    private FragmentActivityTemplate getMyContext() {
        return (FragmentActivityTemplate) getContext();
    }

    public StickerLayout(@NonNull Context context) {
        this(context, null);
    }

    public void setBackClickListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public void setPagerItem(int pos) {
        viewPager.setCurrentItem(pos);
    }

    public void setTitleTypeface(Typeface typeface) {
        titleView.setTypeface(typeface);
    }

    public StickerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        LayoutInflater factory = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this layout makes the inflated views its children, which the findViewById
        // calls below rely on.
        factory.inflate(R.layout.layout_sticker, this, true);

        backButton = findViewById(R.id.btn_back_sticker);
        background = findViewById(R.id.sticker_bg);
        viewPager = findViewById(R.id.sticker_pager);
        tabStrip = (StickerPagerSlidingTabStrip)findViewById(R.id.sticker_bar);
        tabStrip.setTabPaddingLeftRight(2);

        if (pagerAdapter != null) {
            StickerLayoutFragment lastFragment = pagerAdapter.fragment;
            if (lastFragment != null) {
                lastFragment.release();
                pagerAdapter.fragment = null;
            }
            pagerAdapter = null;

            ViewGroup mTabsContainer = tabStrip.tabsContainer;
            if (mTabsContainer != null && mTabsContainer.getChildCount() >= 1) {
                for (int index = 0; index < mTabsContainer.getChildCount(); index++) {
                    View child = mTabsContainer.getChildAt(index);
                    ImageView imageView = (ImageView) child;
                    Drawable drawable = imageView.getDrawable();
                    if (drawable instanceof BitmapDrawable) {

                        drawable.setCallback(null);
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

                        if (bitmap != null && bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                }
            }
        }

        FragmentManager fm = getMyContext().getSupportFragmentManager();
        // Page fragments are managed by the activity's support FragmentManager, and the pager gets
        // the adapter before the tab strip is bound to it.
        pagerAdapter = new StickerPagerAdapter(getMyContext(), fm);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);

        // On Android, setOnClickListener makes the view clickable even when the listener is null.
        // This layout therefore takes taps that would otherwise reach views behind it.
        setOnClickListener(null);

        // The background is decoded once, at construction, from the bundled asset bg/blur.jpg.
        background.setImageBitmap(DisplayUtil.decodeAsset(getResources(),"bg/blur.jpg",2));

        // The title view is looked up only after inflation, so setTitleTypeface works only on a
        // fully built layout.
        titleView = findViewById(R.id.title_sticker);

        // With a title bar, the status-bar strip is shown and padded down by the height from
        // AppGlobals.statusBarHeight.
        if (FragmentActivityTemplate.isTitleBar) {
            FrameLayout topLayout = findViewById(R.id.status_bar);
            topLayout.setVisibility(VISIBLE);
            int topPadding = AppGlobals.statusBarHeight(this.context);
            topLayout.setPadding(0, topPadding, 0, 0);
        }
    }
}
