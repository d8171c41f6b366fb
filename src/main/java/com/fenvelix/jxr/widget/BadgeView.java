package com.fenvelix.jxr.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A small count shown at a corner of its target: the target is wrapped, in its place, in a row
 * that holds the badge beside it, hidden until show().
 */
public class BadgeView extends TextView {
    /** Odd positions (1, 3) are the target's left corners, even ones its right. */
    private int badgePosition = 2;
    private LinearLayout container;

    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(Color.WHITE);
        setVisibility(View.GONE);
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        container = new LinearLayout(context);
        container.setGravity(Gravity.TOP);
        container.addView(target);
        container.addView(this);
        parent.addView(container, index, params);
    }

    public void setBadgePosition(int position) {
        badgePosition = position;
    }

    public void show() {
        container.removeView(this);
        container.addView(this, badgePosition % 2 == 1 ? 0 : 1);
        setVisibility(View.VISIBLE);
    }
}
