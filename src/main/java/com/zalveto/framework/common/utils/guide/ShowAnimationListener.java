/*
 * Animation listener that calls onShown on the guide's visibility listener, if one is set, when
 * the guide's enter animation ends; it ignores start and repeat.
 */
package com.zalveto.framework.common.utils.guide;

import android.view.animation.Animation;

/**
 * 引导层入场动画结束后通知显示监听
 */
class ShowAnimationListener implements Animation.AnimationListener {

    final Guide guide;

    ShowAnimationListener(Guide guide) {
        this.guide = guide;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (guide.visibilityListener != null) {
            guide.visibilityListener.onShown();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
