/*
 * A relative layout that reports the keyboard showing and hiding as height changes.
 */
package com.fenvelix.jxr.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Tells its listener when its height shrinks (the keyboard shows) or grows back.
 */
public class InputMethodRelativeLayout extends RelativeLayout {
    private OnSizeChangedListenner listener;

    public InputMethodRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * One listener only; a new one replaces it.
     */
    public void setOnSizeChangedListenner(OnSizeChangedListenner listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Same width rules out rotation, and oldh 0 rules out the first layout. 1920 to 1100
        // reports shown; 1100 back to 1920 reports hidden.
        if (listener != null && oldw == w && oldh != 0 && h != oldh) {
            listener.onSizeChange(h < oldh, w, h);
        }
    }

    public interface OnSizeChangedListenner {
        void onSizeChange(boolean shown, int w, int h);
    }
}
