package com.zalveto.framework.common.utils.guide;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The layer laid over the page while a guide shows; the guide's views are its children.
 */
class MaskView extends FrameLayout {

    MaskView(Context context) {
        super(context);
    }
}
