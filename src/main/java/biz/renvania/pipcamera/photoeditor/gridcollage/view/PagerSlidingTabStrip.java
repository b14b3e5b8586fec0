/*
 * Keeps a LinearLayout of TextView tabs inside a horizontal scroll view and draws the indicator
 * line and the dot itself in onDraw. setViewPager must come first, with an adapter already set; it
 * registers a page-change listener and builds the tabs. Scroll callbacks update the scroll
 * position fields, move the strip and redraw. Page selection updates only the text styling. So the
 * line follows a drag continuously, while the text colour changes only once a page is selected.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Scrolling row of text tabs over a ViewPager, one per page titled by the adapter, with a line
 * under the current tab. The current tab's text takes the selected colour. A tap on a tab moves
 * the pager there. One tab can carry a red dot (setDotsPosition, -1 for none).
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private ViewPager pager;

    /**
     * Page count from the last tab build; onDraw and scrollToChild do nothing while it is zero.
     */
    private int tabCount;
    /**
     * Left-hand page of the current scroll, and below it the fraction from 0 to 1 moved towards
     * the next page, both set by onPageScrolled and read by onDraw.
     */
    private int currentPosition;
    private float currentPositionOffset;
    /**
     * Tab styled as selected; only onPageSelected and notifyDataSetChanged change it.
     */
    private int selectedPosition;
    private int dotsPosition = -1;

    private int tabPaddingLeftRight;
    /**
     * Pixels left of the target tab that the strip scrolls to, 52dp from the constructor.
     */
    private int scrollOffset;
    private int indicatorHeight;
    private int dotRadius;
    private int indicatorColor = Color.parseColor("#FF6240");
    private int dotColor = Color.RED;
    private int tabTextColor = Color.parseColor("#666666");
    private int tabSelectedTextColor = Color.BLACK;
    private Typeface tabTypeface;
    private int tabTypefaceStyle = Typeface.NORMAL;
    /**
     * Shared by the line and the dot; onDraw sets its colour before each shape.
     */
    private final Paint rectPaint = new Paint();

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stretches the tab row to at least the strip's width when the tabs are narrower.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this the line and dot would never be drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        tabPaddingLeftRight = dp(16);
        scrollOffset = dp(52);
        indicatorHeight = dp(2);
        dotRadius = dp(3);
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // pager is assigned before this check, so a failed call still leaves it set.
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
                    // Example: on page 2 at offset 0.5 with a 200px tab, the strip scrolls to tab
                    // 2's left edge plus 100, less scrollOffset.
                    scrollToChild(position, (int) (positionOffset * tab.getWidth()));
                }
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                selectedPosition = position;
                updateTabStyles();
            }
        });
        notifyDataSetChanged();
    }

    /** Builds the tabs again from the pager's adapter. */
    public void notifyDataSetChanged() {
        // Clearing first keeps repeated calls from stacking duplicate tabs.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            // An untitled page shows its 1-based index, so page 0 reads "1".
            tab.setText(title == null ? String.valueOf(i + 1) : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setFocusable(true);
            tab.setPadding(tabPaddingLeftRight, 0, tabPaddingLeftRight, 0);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Syncs both positions with the pager so the line and the text styling agree before any
        // scroll callback arrives.
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTypeface(tabTypeface, tabTypefaceStyle);
            tab.setTextColor(i == selectedPosition ? tabSelectedTextColor : tabTextColor);
            tab.setSelected(i == selectedPosition);
        }
    }

    private void scrollToChild(int position, int offset) {
        if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        // Example: tab 3 at left 400 with offset 0 scrolls to 400 minus scrollOffset.
        // HorizontalScrollView.scrollTo clamps the result to the scrollable range.
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            // keeps the tab before the current one in sight
            newScrollX -= scrollOffset;
        }
        scrollTo(newScrollX, 0);
    }

    /**
     * The setters restyle at once, so they work before or after the tabs are built.
     */
    public void setTabSelectedTextColor(int color) {
        tabSelectedTextColor = color;
        updateTabStyles();
    }

    public void setTypeface(Typeface typeface, int style) {
        tabTypeface = typeface;
        tabTypefaceStyle = style;
        updateTabStyles();
    }

    /** Puts the red dot on the tab at position; -1 removes it. Call invalidate() to show it. */
    public void setDotsPosition(int position) {
        // Only stores the position; nothing redraws until invalidate runs.
        dotsPosition = position;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing in the layout editor and whenever the current position has no tab.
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
            // Linear blend, e.g. offset 0.25 with current left 0 and next left 200 gives 0.75·0 +
            // 0.25·200 = 50.
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        rectPaint.setColor(indicatorColor);
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

        // Any out-of-range value, including -1, draws no dot.
        if (dotsPosition >= 0 && dotsPosition < tabsContainer.getChildCount()) {
            View dotTab = tabsContainer.getChildAt(dotsPosition);
            rectPaint.setColor(dotColor);
            // The centre sits half the side padding in from the tab's right edge (8dp with 16dp
            // padding) and a quarter of the strip's height down.
            canvas.drawCircle(dotTab.getRight() - tabPaddingLeftRight / 2f, height / 4f, dotRadius, rectPaint);
        }
    }

    private int dp(int value) {
        // The cast truncates, e.g. 52dp at density 2.625 is 136.5, giving 136px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
