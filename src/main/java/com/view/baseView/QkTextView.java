/*
 * An AppCompatTextView that carries one QkViewHelper bound to itself; a caller sets a corner
 * radius on that helper and calls apply to clip the text view.
 */
package com.view.baseView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose corners can be rounded through {@link #getHelper()}.
 */
public class QkTextView extends AppCompatTextView {

    /**
     * Built by the field initializer, so every constructor gets it; the radius set on it has no
     * effect until apply is called.
     */
    private final QkViewHelper helper = new QkViewHelper(this);

    public QkTextView(Context context) {
        super(context);
    }

    public QkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public QkViewHelper getHelper() {
        return helper;
    }
}
