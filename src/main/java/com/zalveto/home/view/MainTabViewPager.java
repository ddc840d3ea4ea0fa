/*
 * A ViewPager whose swipe handling is gated by pagingEnabled. When the flag is false, touches are
 * neither intercepted from children nor consumed, so paging by drag stops.
 */
package com.zalveto.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MainTabViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public MainTabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }
}
