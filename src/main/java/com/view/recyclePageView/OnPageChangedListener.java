package com.view.recyclePageView;

/**
 * Told by a {@link RecyclerPagerView} about its pages.
 */
public interface OnPageChangedListener {

    /**
     * Scrolling has come to rest on a page; called on every rest, also when it is the same page.
     */
    void onPageChanged(int oldPosition, int position);

    /**
     * A fling has started that takes the view to another page.
     */
    void onFlingToOtherPosition();

    /**
     * The page at the adapter position left the window.
     */
    void onPageDetachedFromWindow(int position);
}
