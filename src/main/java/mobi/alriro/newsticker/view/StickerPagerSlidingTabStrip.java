/*
 * Builds one tab view per page of the pager's adapter inside a horizontal LinearLayout and mirrors
 * the pager's scroll state in currentPosition and currentPositionOffset. setViewPager must come
 * after the pager has its adapter; it adds a page listener and calls notifyDataSetChanged, which
 * needs pager already set. During a swipe the listener scrolls the strip and invalidates it, and
 * onDraw slides the underline from the current tab toward the next by that offset. Page selection
 * and each rebuild set which tab is shown at full opacity.
 */
package mobi.alriro.newsticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.sticker4.TabClickListener;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.newsticker.layout.adapter.StickerPagerAdapter;

/**
 * Scrolling row of tabs over a ViewPager, one per page, with a line under the current one. A
 * sticker pager gets its packs' banner icons as image tabs, any other adapter text tabs from its
 * page titles. A tap on a tab moves the pager there (TabClickListener, kind 3).
 */
public class StickerPagerSlidingTabStrip extends HorizontalScrollView {
    public LinearLayout tabsContainer;
    public ViewPager pager;

    public int tabCount;
    /**
     * Page index and fraction toward the next page from the last onPageScrolled; onDraw reads
     * both.
     */
    public int currentPosition;
    public float currentPositionOffset;
    public int tabPaddingLeftRight;
    /**
     * Width of each image tab, and also the lead that scrollToChild leaves before the current tab.
     */
    public int tabWidth;
    public int indicatorColor = Color.parseColor("#4a90e2");
    public int indicatorHeight;
    public final Paint rectPaint = new Paint();

    public StickerPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public StickerPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill viewport stretches the tab row to the strip's width when the tabs are narrower;
        // drawing is turned on because a ViewGroup skips onDraw by default, and the underline is
        // drawn there.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        tabPaddingLeftRight = dp(12);
        tabWidth = dp(56);
        indicatorHeight = dp(2);
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
    }

    /** the kind of TabClickListener that moves this strip's pager */
    protected int getTabClickKind() {
        return 3;
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        tabPaddingLeftRight = paddingPx;
        // Applies to tabs already built; later rebuilds read the field.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setPadding(paddingPx, 0, paddingPx, 0);
        }
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentPositionOffset = positionOffset;
                View tab = tabsContainer.getChildAt(position);
                if (tab != null) {
                    // Scrolls by the same share of the current tab's width: offset 0.5 on a 168 px
                    // tab moves 84 px past its left edge.
                    scrollToChild(position, (int) (positionOffset * tab.getWidth()));
                }
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateTabStyles(position);
            }
        });
        notifyDataSetChanged();
    }

    /** Builds the tabs again from the pager's adapter. */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // Uses the pager from setViewPager, so calling this before it throws a
        // NullPointerException.
        PagerAdapter adapter = pager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            View tab;
            // Sticker pagers get fixed-width icon tabs from their banner resources; other adapters
            // get wrap-content text tabs.
            if (adapter instanceof StickerPagerAdapter) {
                WBRes res = ((StickerPagerAdapter) adapter).bannerManager.getRes(i);
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Bitmap icon = res.getIconBitmap();
                image.setImageBitmap(icon);
                tab = image;
                tabsContainer.addView(tab, new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.MATCH_PARENT));
            } else {
                TextView text = new TextView(getContext());
                CharSequence title = adapter.getPageTitle(i);
                // A null title falls back to the 1-based page number, so page 0 shows "1".
                text.setText(title == null ? String.valueOf(i + 1) : title);
                text.setGravity(Gravity.CENTER);
                text.setSingleLine();
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tab = text;
                tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            tab.setFocusable(true);
            tab.setPadding(tabPaddingLeftRight, 0, tabPaddingLeftRight, 0);
            // Each tab's listener carries its index and the kind from getTabClickKind, which
            // subclasses override.
            tab.setOnClickListener(new TabClickListener(this, i, getTabClickKind()));
        }
        // Restyles for the pager's current page, since the rebuilt tabs start with no selection.
        currentPosition = pager.getCurrentItem();
        updateTabStyles(currentPosition);
    }

    /** Marks the selected tab; the others are dimmed. */
    public void updateTabStyles(int selected) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            tab.setSelected(i == selected);
            tab.setAlpha(i == selected ? 1.0f : 0.6f);
        }
    }

    public void scrollToChild(int position, int offset) {
        // Nothing to scroll with no tabs or with a position past the built tabs, as after a
        // rebuild with fewer pages.
        if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        // With 168 px tabs at rest on page 3: left 504, offset 0, minus 168 gives a scroll x of
        // 336; page 0 at rest scrolls to its own left edge.
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            // keeps the tab before the current one in sight
            newScrollX -= tabWidth;
        }
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skipped in the layout editor and while currentPosition points past the built tabs.
        if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        int height = getHeight();
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // between two pages the line slides towards the next tab
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            // Linear blend by the offset: position 1 at offset 0.25, with tab 1 at 168 to 336 and
            // tab 2 at 336 to 504, gives a line from 210 to 378.
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        rectPaint.setColor(indicatorColor);
        // The line fills the bottom indicatorHeight pixels of the strip.
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
    }

    private int dp(int value) {
        // The result is truncated to whole pixels: 2 dp at density 2.625 is 5.25 and becomes 5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
