package com.zalveto.framework.common.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zalveto.runtime.QWebView;
import com.zalveto.runtime.basic.wrapper.WebViewManager;
import com.zalveto.web.base.WebManager;

public class BaseWebView extends QWebView {
    public interface WebVisibleState {
        String webVisible = "visible";
        String webGone = "gone";
    }

    private float startX;
    private float startY;
    private float moveX;
    private float moveY;

    //是否触摸事件为废
    private boolean touchBlocked = false;
    //是否拦截父布局事件
    private boolean disallowIntercept = false;
    //是否拦截点击
    private boolean clickIntercept = false;

    private float moveThreshold = 100;
    private long clickTimeout = 200;

    private long downTime;
    private long elapsedTime;

    public BaseWebView(Context context) {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public WebManager getWebManager() {
        return wm == null ? new WebViewManager() {
            @Override
            public void onVisibilityChanged(int visibility) {
            }
        } : wm;
    }

    /**
     * 设置js当前webView的显示隐藏状态回调
     */
    public void setPageState(String state) {
        callHandler("pageState", new String[]{state});
    }

    /**
     * 设置js当前webView的源页面
     */
    public void setPageFrom(String from) {
        callHandler("pageFrom", new String[]{from});
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchBlocked) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (disallowIntercept) {
                    //按下事件时，有可能去拦截父父布局当前事件，让当前view处理点击事件
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                startX = event.getX();
                startY = event.getY();
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                elapsedTime = System.currentTimeMillis() - downTime;
                moveX = Math.abs(event.getX() - startX);
                moveY = Math.abs(event.getY() - startY);
                if (disallowIntercept) {
                    //按下事件时，有可能去拦截父父布局当前事件，让当前view处理移动事件
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                checkMove(moveX, moveY);
                break;
            case MotionEvent.ACTION_UP:
                elapsedTime = System.currentTimeMillis() - downTime;
                moveX = Math.abs(event.getX() - startX);
                moveY = Math.abs(event.getY() - startY);
                //抬起判断，是否是移动事件
                checkMove(moveX, moveY);
                break;
        }
        if (clickIntercept && elapsedTime > clickTimeout && moveX < 50 && moveY < 50) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void checkMove(float moveX, float moveY) {
        if (moveX > moveThreshold || moveY > moveThreshold) {
            if (moveListener != null) {
                moveListener.move();
            }
        }
    }

    /**
     * Resumes the web view and its timers whenever the window becomes visible.
     *
     * @param visibility The new visibility of the window.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            onResume();
            resumeTimers();
        }
    }

    public interface MoveListener {
        void move();
    }

    private MoveListener moveListener;

    public BaseWebView setMoveListener(MoveListener moveListener) {
        this.moveListener = moveListener;
        return this;
    }
}
