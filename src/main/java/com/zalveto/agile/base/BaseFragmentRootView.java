package com.zalveto.agile.base;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The root AgileFragment wraps its content in: every touch that reaches the fragment is shown to
 * the fragment first, then dispatched as usual.
 */
public class BaseFragmentRootView extends FrameLayout {

    public interface FragmentTouchEvent {
        void dispatchTouchEvent(MotionEvent ev);
    }

    private FragmentTouchEvent fragmentTouchEvent;

    public BaseFragmentRootView(Context context) {
        super(context);
    }

    public void setFragmentTouchEvent(FragmentTouchEvent fragmentTouchEvent) {
        this.fragmentTouchEvent = fragmentTouchEvent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (fragmentTouchEvent != null) {
            fragmentTouchEvent.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
