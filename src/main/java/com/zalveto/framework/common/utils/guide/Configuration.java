package com.zalveto.framework.common.utils.guide;

/**
 * Settings of a guide layer.
 */
class Configuration {

    /**
     * Whether a touch or the back key closes the guide layer.
     */
    boolean mAutoDismiss;

    /**
     * Animation played when the layer closes; -1 for none.
     */
    int mExitAnimationId = -1;
}
