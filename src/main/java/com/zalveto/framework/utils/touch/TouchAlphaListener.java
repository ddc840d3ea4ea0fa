/*
 * Touch listener that applies the pressed-alpha effect via TouchAlphaHelper, then offers the event
 * to an optional chained listener.
 */
package com.zalveto.framework.utils.touch;

import android.view.MotionEvent;
import android.view.View;

public class TouchAlphaListener implements View.OnTouchListener {

    // Alpha when pressed
    private float pressedAlpha = 0.8f;

    // Used to chain the listeners
    private View.OnTouchListener delegateListener;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        TouchAlphaHelper.handleTouch(view, event, pressedAlpha);
        // Returns false when no delegate is set, so the touch is never consumed here.
        return delegateListener != null && delegateListener.onTouch(view, event);
    }
}
