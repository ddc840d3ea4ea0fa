/*
 * SmartRefreshLayout variant with nested scrolling turned off that can keep touches for itself.
 * With interceptAll set, it intercepts every event before its children see it. With
 * disallowParentIntercept set, it asks its parent not to intercept on down and move events, which
 * keeps drags inside this layout. Both flags start false.
 */
package com.zalveto.home.shortVideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class HomeShortRefreshView extends SmartRefreshLayout {
    private boolean disallowParentIntercept = false;
    private boolean interceptAll = false;

    public HomeShortRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        setEnableNestedScroll(false);
    }

    public HomeShortRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(interceptAll) return true;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) && disallowParentIntercept) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(ev);
    }
}
