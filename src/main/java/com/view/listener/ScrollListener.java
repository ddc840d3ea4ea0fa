package com.view.listener;

/**
 * Told when a scroll view's scroll position changes.
 */
public interface ScrollListener {

    void onScrollChanged(int l, int t, int oldl, int oldt);
}
