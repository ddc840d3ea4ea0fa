/*
 * A ScrollView that can be switched between normal scrolling and ignoring all touch gestures.
 * setInterceptTouchEvent sets two flags together, always as opposites: while intercepting,
 * onInterceptTouchEvent claims every event for this view, and onTouchEvent then refuses it, so
 * neither the children nor this view scroll. Each scroll position change is passed to the
 * ScrollListener when one is set. Fling speed is cut to a quarter, and computeScroll steps its own
 * Scroller while that Scroller is running.
 */
package com.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.zalveto.framework.utils.DeviceUtil;
import com.view.listener.ScrollListener;

import java.lang.reflect.Field;

public class CustomScrollView extends ScrollView {
    private ScrollListener scrollListener;
    private Scroller scroller;
    private boolean touchEnabled = true;
    private boolean interceptTouch = false;

    /**
     * Both constructors end up here, so scroller is never null when computeScroll reads it.
     */
    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false means the gesture is not consumed here, and the event goes back up to
        // the parent.
        if (touchEnabled)
            return super.onTouchEvent(event);
        else
            return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // The superclass's private active pointer id is read by reflection. When the runtime
            // class is a subclass of this one, getSuperclass() returns CustomScrollView, the field
            // lookup throws NoSuchFieldException, and the check is skipped.
            try {
                Class<?> subClass = getClass().getSuperclass();
                Field field = subClass.getDeclaredField("mActivePointerId");
                field.setAccessible(true);
                int mActivePointerId = (Integer) field.get(this);

                // -1 means no pointer is active. Otherwise the id must map to an index in this
                // event; if it maps to none, for example after the tracked finger was lifted so
                // findPointerIndex returns -1, false is returned before super can use the bad
                // index.
                if (mActivePointerId != -1) {
                    int pointerIndex = event.findPointerIndex(mActivePointerId);
                    if (!(pointerIndex >= 0 && pointerIndex < event.getPointerCount())) {
                        return false;
                    }
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // Interception is checked only after the pointer check, so a stale pointer still returns
        // false, even in intercept mode.
        if (interceptTouch)
            return true;

        // On KitKat (API 19) and lower, this view never intercepts, so children keep receiving
        // move events.
        if (DeviceUtil.getSdkVersion() <= Build.VERSION_CODES.KITKAT) {
            return false;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l,t,oldl,oldt);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void fling(int velocityY) {
        // Integer division: 4000 px/s becomes 1000, and a velocity between -3 and 3 becomes 0.
        super.fling(velocityY/4);
    }

    /**
     * 设置是否拦截触摸事件,拦截时本控件不再处理滑动
     *
     * @param touchEvent true 拦截触摸事件
     */
    public void setInterceptTouchEvent(boolean touchEvent) {
        if (touchEvent) {
            interceptTouch = true;
            touchEnabled = false;
        } else {
            interceptTouch = false;
            touchEnabled = true;
        }
    }

}
