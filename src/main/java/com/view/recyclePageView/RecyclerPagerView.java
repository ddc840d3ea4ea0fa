/*
 * A RecyclerView that settles each scroll on one item through a PagerSnapHelper and reports to a
 * single OnPageChangedListener. It reports flings that super accepts, each rest on a snapped item
 * with the previous and new positions, and items leaving the window. currentPosition is the only
 * state kept between calls; it starts at 0, so the first rest reports 0 as the old position.
 */
package com.view.recyclePageView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A recycler view that pages: each scroll or fling settles on one whole item, and an
 * {@link OnPageChangedListener} hears about page changes, flings and detached pages.
 */
public class RecyclerPagerView extends RecyclerView {

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnPageChangedListener onPageChangedListener;
    private int currentPosition = 0;

    public RecyclerPagerView(@NonNull Context context) {
        this(context, null);
    }

    public RecyclerPagerView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerPagerView(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attaching here, in the constructor every other constructor delegates to, makes every
        // instance snap from the start.
        snapHelper.attachToRecyclerView(this);
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                if (onPageChangedListener != null) {
                    // The position is passed on as RecyclerView gives it, which can be NO_POSITION
                    // for a view no longer bound to the adapter.
                    onPageChangedListener.onPageDetachedFromWindow(getChildAdapterPosition(view));
                }
            }
        });
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        this.onPageChangedListener = listener;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Only a fling that super accepts is reported; super returns false, for example, when both
        // velocities are below the minimum fling velocity.
        boolean flung = super.fling(velocityX, velocityY);
        if (flung && onPageChangedListener != null) {
            onPageChangedListener.onFlingToOtherPosition();
        }
        return flung;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || getLayoutManager() == null) {
            return;
        }
        // Only at rest is a page reported: the snap helper picks the item it would centre, and a
        // missing layout manager, child or adapter position ends without a report.
        View snapView = snapHelper.findSnapView(getLayoutManager());
        if (snapView == null) {
            return;
        }
        int position = getChildAdapterPosition(snapView);
        if (position == NO_POSITION) {
            return;
        }
        // The report is made on every rest, even when both positions are equal, for example 2 and
        // 2 after a short drag that snaps back to page 2.
        int oldPosition = currentPosition;
        currentPosition = position;
        if (onPageChangedListener != null) {
            onPageChangedListener.onPageChanged(oldPosition, position);
        }
    }
}
