/*
 * A custom view drawn as a rounded track with a round spot. Its click listener flips the state,
 * redraws and then tells the listener.
 */
package com.fenvelix.jxr.widget.tooglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fenvelix.jxr.R;

/**
 * A drawn on/off switch. A tap flips it and tells the listener; setToggleOn and setToggleOff set
 * the state quietly.
 */
public class ToggleButton extends View {
    private boolean toggleOn = false;
    private OnToggleChanged listener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state flips before the listener runs, so the listener gets the new value.
                toggleOn = !toggleOn;
                invalidate();
                if (listener != null) {
                    listener.onToggle(toggleOn);
                }
            }
        });
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    public void setToggleOn() {
        toggleOn = true;
        invalidate();
    }

    public void setToggleOff() {
        toggleOn = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height, so the track's ends are semicircles and the spot fits between them.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(getResources().getColor(toggleOn ? R.color.toggle_on : R.color.toggle_off));
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(getResources().getColor(R.color.toggle_spot));
        // On a 100x40 view the spot centre sits at x 80 when on and at 20 when off.
        float spotX = toggleOn ? getWidth() - radius : radius;
        // Two pixels less than the radius leave a thin rim of track colour round the spot.
        canvas.drawCircle(spotX, radius, radius - 2, paint);
    }

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }
}
