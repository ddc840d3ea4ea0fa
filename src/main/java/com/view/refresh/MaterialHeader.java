/*
 * Extends SmartRefreshLayout's MaterialHeader without changes; both constructors pass their
 * arguments straight to the matching superclass constructor.
 */
package com.view.refresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's pull-to-refresh header: SmartRefreshLayout's material header.
 */
public class MaterialHeader extends com.scwang.smart.refresh.header.MaterialHeader {

    public MaterialHeader(Context context) {
        super(context);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
