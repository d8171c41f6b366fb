/*
 * A ListView that takes over gestures whose movement is mainly vertical and leaves mainly
 * horizontal ones to its children. A single tap opens the fair shown in an attached ViewPager.
 * YScrollDetector decides both: its scroll verdict becomes the intercept result, and its tap
 * handler reads the pager's current page.
 */
package com.fenvelix.jxr.base;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.fenvelix.jxr.App;
import com.fenvelix.jxr.largeRecruit.Activity.SpecialRecruitment;
import com.fenvelix.jxr.model.FairItemM;

import java.util.ArrayList;

public class HeaderListView extends ListView {
    private GestureDetector mGestureDetector;
    View.OnTouchListener mGestureListener;
    private Context context;
    private ViewPager viewPager;

    /**
     * Needed for taps to open a fair; without it, a tap does nothing beyond the default.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public HeaderListView(Context context) {

        super(context);
        this.context = context;
        mGestureDetector = new GestureDetector(getContext(), new YScrollDetector());
    }

    public HeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        mGestureDetector = new GestureDetector(getContext(), new YScrollDetector());
    }

    public HeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // onInterceptTouchEvent and onSingleTapUp depend on mGestureDetector and the tap context.
        mGestureDetector = new GestureDetector(getContext(), new YScrollDetector());
        setFadingEdgeLength(0);
    }


    /**
     * The list still sees every event through super, but only the detector's verdict decides
     * interception; once it returns true, the rest of the gesture goes to the list instead of the
     * child.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
      super.onInterceptTouchEvent(ev);
        return mGestureDetector.onTouchEvent(ev);


    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // Ties count as vertical: distances of 4 and 4 are intercepted, while distanceX 10
            // with distanceY 3 leaves the gesture to the child.
            if (Math.abs(distanceY) >= Math.abs(distanceX)) {
                Log.e("tag1", "上下....");
                return true;
            } else {
                Log.e("tag1", "左右....");

                return false;
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            // A tap opens a fair only while the pictures and their fairs are there.
            if (viewPager == null || App.fairList == null || App.fairList.size() == 0) {
                return super.onSingleTapUp(e);
            }
            // The fair is read from a copy of the shared list.
            ArrayList<FairItemM> fairList = new ArrayList(App.fairList);
            // The modulo maps the pager position onto fairList; position 7 with 3 fairs gives
            // index 1.
            int fairId = fairList.get(viewPager.getCurrentItem() % App.fairList.size()).getFairId();
            Intent intent = new Intent(context, SpecialRecruitment.class);
            intent.putExtra("fairId", fairId);
            context.startActivity(intent);

            return super.onSingleTapUp(e);
        }


    }


}
