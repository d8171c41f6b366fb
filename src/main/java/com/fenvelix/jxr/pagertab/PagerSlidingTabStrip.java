/*
 * Draws a scrollable row of text tabs for a ViewPager. setViewPager fills the row with one
 * TextView per page title and makes each tab select its page. It also listens to the pager:
 * scrolling stores the page and offset for onDraw, and selecting a page recolours the tab texts.
 * onDraw paints an underline under the whole row, an indicator that slides toward the next tab
 * with the offset, and dividers between tabs. Setters redraw, or rerun updateTabStyles when they
 * change the TextViews.
 */
package com.fenvelix.jxr.pagertab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs bound to a ViewPager: one tab per page title, a tap selects its page, and the
 * indicator under the tabs follows the pager.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private LinearLayout tabsContainer;
    private ViewPager pager;
    /**
     * The page at the left of the current scroll, and the fraction, from 0 up to below 1, of the
     * way to the next page; both come from onPageScrolled.
     */
    private int currentPosition = 0;
    private float currentOffset = 0f;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Colors are ARGB; 0x1A000000 is black at alpha 26 of 255.
     */
    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    /**
     * Heights and text size are in pixels.
     */
    private int indicatorHeight = 8;
    private int underlineHeight = 2;
    private int tabTextSize = 24;
    private int tabTextColor = 0xFF666666;
    private int selectedTextColor = 0xFF000000;
    private boolean shouldExpand = false;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the tab row fill the strip's width even when the tabs are narrow, which the weights
        // used under shouldExpand need.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this, the underline and indicator would
        // never be painted.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateTabStyles();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Clears the tabs of an earlier call so they are built anew from the adapter.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy of i for the click listener to capture.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab);
        }
        // Places the indicator on the pager's page before any scroll event arrives.
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // Width 0 with weight 1 shares the row equally among the tabs; otherwise each tab is
            // as wide as its text and padding.
            tab.setLayoutParams(shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            // Before a pager is set, every tab takes the normal color.
            tab.setTextColor(pager != null && i == pager.getCurrentItem() ? selectedTextColor : tabTextColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without tabs, getChildAt would give null, so nothing is drawn.
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        int height = getHeight();
        View current = tabsContainer.getChildAt(currentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        // Between pages, the indicator's edges move toward the next tab. For a current tab at 0 to
        // 100, a next tab at 100 to 180 and an offset of 0.5, left becomes 50 and right 140.
        if (currentOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left += currentOffset * (next.getLeft() - left);
            right += currentOffset * (next.getRight() - right);
        }
        paint.setColor(underlineColor);
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
        paint.setColor(dividerColor);
        for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            // A divider 1 px wide at the right edge of each tab but the last, over the middle half
            // of the height; a height of 48 px gives 12 to 36.
            canvas.drawRect(tab.getRight(), height / 4, tab.getRight() + 1, height * 3 / 4, paint);
        }
    }

    /**
     * Values used only in drawing need just a redraw.
     */
    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setUnderlineHeight(int px) {
        underlineHeight = px;
        invalidate();
    }

    public void setIndicatorHeight(int px) {
        indicatorHeight = px;
        invalidate();
    }

    /**
     * Text values live on the TextViews, so they are applied again to every tab.
     */
    public void setTextSize(int px) {
        tabTextSize = px;
        updateTabStyles();
    }

    public void setTextColor(int color) {
        tabTextColor = color;
        updateTabStyles();
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        updateTabStyles();
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        updateTabStyles();
    }
}
