/*
 * Controls a guide overlay (a MaskView) that covers the screen and is removed on Back, on touch
 * release, or by an explicit call. onKey and onTouch both lead to dismiss when the configuration
 * enables auto-dismiss, and onTouch first reports vertical swipes to the slide listener. dismiss
 * detaches the mask, optionally after an exit animation, notifies the visibility listener and then
 * calls release, which clears every field so that later calls do nothing.
 */
package com.zalveto.framework.common.utils.guide;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zalveto.framework.utils.ScreenUtil;

/**
 * 引导控制器
 */
public class Guide implements View.OnKeyListener, View.OnTouchListener {

    // 引导层配置
    private Configuration configuration;
    // 引导层
    private MaskView maskView;
    // 引导层显示监听
    GuideBuilder.OnVisibilityChangedListener visibilityListener;
    // 滑动监听
    private GuideBuilder.OnSlideListener slideListener;

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the release of Back counts; returning true consumes it, while other keys return
        // false and pass on to other handlers.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && configuration != null
                && configuration.mAutoDismiss) {
            dismiss();
            return true;
        }
        return false;
    }

    // 起始点 Y 坐标
    float startY = -1;

    // 竖直方向移动超过阈值时回调滑动方向
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {// 手按下
            startY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP){// 手离开屏幕
            // Up means the finger moved toward smaller Y: going from 500 to 420 gives 80, which
            // reports 0 if the threshold is below 80; the same move the other way reports 2.
            if (startY - event.getY() > ScreenUtil.dp2px(30.0F)) {// 上滑
                if (slideListener != null) {
                    slideListener.onSlideListener(0);
                }
            } else if(event.getY() - startY > ScreenUtil.dp2px(30.0F)){// 下滑
                if (slideListener != null) {
                    slideListener.onSlideListener(2);
                }
            }
            // Any release dismisses when auto-dismiss is on, whether or not a swipe was detected,
            // and it does so only after the slide callback.
            if (configuration != null && configuration.mAutoDismiss) {
                dismiss();
            }
        }
        // Always consuming the event keeps touches from reaching views under the mask.
        return true;
    }

    /**
     * Runs only after the listener was notified, because it nulls visibilityListener and maskView;
     * a later dismiss then returns at the null check.
     */
    private void release() {
        configuration = null;
        visibilityListener = null;
        slideListener = null;
        maskView.removeAllViews();
        maskView = null;
    }

    /**
     * 手动调用此方法关闭引导层
     */
    public void dismiss() {
        if (maskView == null) {
            return;
        }
        final ViewGroup vp = (ViewGroup) maskView.getParent();
        // A mask with no parent has nothing to remove, so nothing is notified or released.
        if (vp == null) {
            return;
        }
        // -1 means no exit animation; otherwise removal waits for onAnimationEnd and uses the
        // parent captured above.
        if (configuration.mExitAnimationId != -1) {
            Animation ani = AnimationUtils.loadAnimation(maskView.getContext(), configuration.mExitAnimationId);
            ani.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    vp.removeView(maskView);
                    if (visibilityListener != null) {
                        visibilityListener.onDismiss();
                    }
                    release();
                }
            });
            maskView.startAnimation(ani);
        } else {
            vp.removeView(maskView);
            if (visibilityListener != null) {
                visibilityListener.onDismiss();
            }
            release();
        }
    }

}
