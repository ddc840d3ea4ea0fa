/*
 * Dims a view while a finger is down on it and restores full opacity on release, cancel, or when
 * the finger drifts beyond the view's bounds plus the system touch slop. handleTouch builds the
 * rectangle from the view's own edges and defers to handleTouchInRect, which reads the action and
 * calls setViewAlpha. The slop is cached once in a static field shared by all calls.
 */
package com.zalveto.framework.utils.touch;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.view.MotionEventCompat;

public class TouchAlphaHelper {
    /**
     * Set on the first handleTouchInRect call from that view's context and reused afterwards; -1
     * marks it as not yet read.
     */
    private static int touchSlop = -1;

    public static void handleTouch(View view, MotionEvent event, float pressedAlpha){
        if(view == null){
            return;
        }
        Rect rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        handleTouchInRect(view, event, rect, pressedAlpha);
    }

    public static void handleTouchInRect(View view, MotionEvent event, Rect rect,float pressedAlpha){
        if (touchSlop == -1) touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        final int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                setViewAlpha(view,true, pressedAlpha);
                // falls through: a down event is also checked against the bounds
            case MotionEvent.ACTION_MOVE:
                // Event coordinates are relative to the view, so only the rectangle's width and
                // height matter here, not its position in the parent.
                if(!isTouchInside(event.getX(), event.getY(), touchSlop, rect))
                    setViewAlpha(view,false, pressedAlpha);
                break;
            case MotionEvent.ACTION_UP:
                setViewAlpha(view,false, pressedAlpha);
                break;
            case MotionEvent.ACTION_CANCEL:
                setViewAlpha(view,false, pressedAlpha);
                break;
            default:
                break;
        }
    }

    private static void setViewAlpha(View view,boolean touched,float pressedAlpha){
        view.setAlpha(touched ? pressedAlpha : 1.0f);
    }

    /**
     * Compares a view-local point against the rectangle's size, widened by biasDist on every side.
     * With a 100x50 rectangle and biasDist 8, x must lie in [-8, 108) and y in [-8, 58).
     */
    public static boolean isTouchInside(float x, float y, float biasDist, Rect rect){
        if(x >= (-biasDist) && y >= (-biasDist)
                && x < (rect.right - rect.left) + biasDist
                && y < (rect.bottom - rect.top) + biasDist){
            return true;
        }
        return false;
    }
}
