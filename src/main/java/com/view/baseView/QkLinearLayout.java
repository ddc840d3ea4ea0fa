/*
 * A LinearLayout that carries one QkViewHelper bound to itself; a caller sets a corner radius on
 * that helper and calls apply to clip the layout's background and children.
 */
package com.view.baseView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A linear layout whose corners can be rounded through {@link #getHelper()}.
 */
public class QkLinearLayout extends LinearLayout {

    /**
     * Built by the field initializer, so every constructor gets it; the radius set on it has no
     * effect until apply is called.
     */
    private final QkViewHelper helper = new QkViewHelper(this);

    public QkLinearLayout(Context context) {
        super(context);
    }

    public QkLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QkLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public QkViewHelper getHelper() {
        return helper;
    }
}
