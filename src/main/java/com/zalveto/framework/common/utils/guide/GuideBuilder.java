package com.zalveto.framework.common.utils.guide;

/**
 * Listeners of a guide layer.
 */
public class GuideBuilder {

    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    public interface OnSlideListener {
        /**
         * @param direction 0 for a slide up, 2 for a slide down
         */
        void onSlideListener(int direction);
    }
}
