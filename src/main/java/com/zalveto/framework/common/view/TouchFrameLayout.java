/*
 * A frame layout that listens to its own touches and reports a quick press-and-release as a click
 * to an optional listener. A press records the time. A release less than 200 ms later counts as a
 * click. That click reaches the listener only if at least 1000 ms have passed since the last click
 * it received.
 */
package com.zalveto.framework.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.view.baseView.QkFrameLayout;

public class TouchFrameLayout extends QkFrameLayout implements View.OnTouchListener {
    /**
     * Time of the latest ACTION_DOWN in ms; the matching ACTION_UP measures the press length from
     * it.
     */
    private long lastDownTime = 0;
    /**
     * Time of the last click passed to the listener. It starts at 0, so the first click always
     * clears the 1000 ms gap.
     */
    private long lastClickTime;
    private boolean clicked = false;

    public TouchFrameLayout(Context context) {
        this(context, null);
    }

    public TouchFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Click detection depends on this registration; calling setOnTouchListener again would
        // replace it.
        setOnTouchListener(this);
    }


    private ViewGroupTouchListener touchListener;

    /**
     * Returns this for chaining; passing null stops click delivery.
     */
    public TouchFrameLayout setTouchListener(ViewGroupTouchListener touchListener) {
        this.touchListener = touchListener;
        return this;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.i("ShapeFrameLayout", "onTouch: " + event.getAction());

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://手指接触屏幕
                clicked = true;
                lastDownTime = System.currentTimeMillis();
                break;
            default:
                break;
            case MotionEvent.ACTION_UP://手指离开屏幕
                long currentUpTime = System.currentTimeMillis();
                // Example: a press at 1000 ms released at 1150 gives 150 < 200, which is a click;
                // released at 1250 it is not.
                clicked = currentUpTime - lastDownTime < 200;
                // A click that falls inside the 1000 ms gap is dropped and leaves lastClickTime
                // unchanged. Example: after delivery at 5000, a click at 5800 is dropped and one
                // at 6100 is delivered.
                if (clicked) {
                    //单击事件
                    if (touchListener != null && (currentUpTime - lastClickTime) >= 1000) {
                        lastClickTime = currentUpTime;
                        touchListener.click(event);
                    }
                }
                break;
        }
        // Every action is consumed, so the layout keeps receiving the rest of the gesture after
        // ACTION_DOWN.
        return true;

    }

    public interface ViewGroupTouchListener {
        void click(MotionEvent event);
    }


}
