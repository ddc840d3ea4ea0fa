/*
 * A FrameLayout that adds nothing of its own; each of its three constructors passes its arguments
 * straight to the matching FrameLayout constructor.
 */
package com.view.baseView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The app's base frame layout.
 */
public class QkFrameLayout extends FrameLayout {

    public QkFrameLayout(Context context) {
        super(context);
    }

    public QkFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QkFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
