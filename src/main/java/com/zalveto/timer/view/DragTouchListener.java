/*
 * Makes a view draggable inside a FrameLayout and tells a tap apart from a drag. onTouch caches
 * the view size on the first touch and records the start point on down. On each move past the
 * slop, moveView shifts the view's margins. On up, the view snaps to the nearer left or right edge
 * and back inside the top and bottom limits, and the final margins are saved in CacheStore so the
 * position can be restored later. A DragListener given through setListener is told about down,
 * move, up and click.
 */
package com.zalveto.timer.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.zalveto.framework.utils.CacheStore;
import com.zalveto.framework.utils.ScreenUtil;

public class DragTouchListener implements View.OnTouchListener {
    private int screenWidth;
    private int screenHeight;
    private int lastRawX;
    private int lastRawY;
    private int viewWidth;
    private int viewHeight;
    private boolean isClick = false;
    /**
     * Measured in raw screen pixels; a step must exceed it on at least one axis before the view
     * moves.
     */
    private int touchSlop = 15; // 触摸滑动的灵敏度
    private long downTime;
    private DragListener listener;
    /**
     * Static, so the one second gap between accepted clicks is shared by every instance, not kept
     * per view.
     */
    private static long lastClickTime;
    private int leftEdge;
    private int minX;
    private int topMargin;
    private int bottomMargin;
    private int clickRadius;

    public DragTouchListener(Context context) {
        initScreenSize(context);
    }

    /**
     * 初始化与屏幕相关的一些配置
     */
    private void initScreenSize(Context context) {
        screenWidth = ScreenUtil.getScreenWidth(context);
        screenHeight = ScreenUtil.getScreenHeight(context);
        // Both horizontal limits are the screen's left edge, so a left snap leaves the view flush
        // at x = 0.
        leftEdge = 0;
        minX = 0;
        topMargin = ScreenUtil.dpToPx(20);
        bottomMargin = ScreenUtil.dpToPx(20);
        // Half the side of a square around the view centre in which a tap counts as a click.
        clickRadius = ScreenUtil.dpToPx(40);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Size is read only while the cached value is still 0, so later layout size changes are
        // not picked up.
        if (viewWidth == 0) {
            viewWidth = v.getWidth();//缓存控件的宽度
        }
        if (viewHeight == 0) {
            viewHeight = v.getHeight();//缓存控件的高度
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //手指落在控件上的时候
                isClick = true;
                downTime = System.currentTimeMillis();
                //获取相对于屏幕左上角的x坐标值
                lastRawX = (int) event.getRawX();
                //获取相对于屏幕左上角的y坐标值
                lastRawY = (int) event.getRawY();
                if (listener != null) {
                    listener.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //移动的时候获取相对于屏幕左上角的坐标
                int newX = (int) event.getRawX();
                int newY = (int) event.getRawY();

                //新的坐标减去上次的坐标得到偏移量
                int dx = newX - lastRawX;
                int dy = newY - lastRawY;

                //如果移动量大于touchSlop才移动
                // The last position moves only with the view, so a slow drag's small steps add up.
                if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    moveView(v, event, dx, dy);
                    //更新坐标
                    lastRawX = newX;
                    lastRawY = newY;
                }
                if (listener != null) {
                    listener.onDragMove();
                }
                break;
            case MotionEvent.ACTION_UP:
                //松手后贴向左右两边，并限制在上下边距内
                int viewX = (int) v.getX();
                int viewY = (int) v.getY();
                int xDistance = 0;
                int yDistance = 0;
                // Example with screenWidth 1080 and viewWidth 200: the centre is in the left half
                // when viewX < 440, so viewX 300 gives xDistance -300 (flush left), while viewX
                // 600 gives 1080 - 200 - 600 = 280 (flush right).
                if (viewX < minX) {
                    //控件 view 超出左边界
                    xDistance = minX - viewX;
                } else if (viewX > screenWidth - viewWidth) {
                    // 控件 view 超出右边界
                    xDistance = (screenWidth - viewWidth) - viewX;
                } else if (viewX + viewWidth / 2 < screenWidth / 2) {
                    // 控件 view 中心点在屏幕左半边，贴左边
                    xDistance = -(viewX - leftEdge);
                } else if (viewX + viewWidth / 2 >= screenWidth / 2) {
                    // 控件 view 中心点在屏幕右半边，贴右边
                    xDistance = screenWidth - viewWidth - viewX;
                }
                // Example with a bottom limit of 1940 px and viewHeight 200: viewY 1850 gives
                // yDistance -(2050 - 1940) = -110, so the bottom edge lands on the limit.
                if (viewY < topMargin) {
                    //控件 view 贴上边
                    yDistance = topMargin - viewY;
                } else if (viewY + viewHeight > screenHeight - bottomMargin) {
                    //控件 view 贴下边
                    yDistance = -(viewY + viewHeight - (screenHeight - bottomMargin));
                }
                // Called with the UP event even when both distances are 0, so the final margins
                // are always written to CacheStore.
                moveView(v, event, xDistance, yDistance);
                if (listener != null) {
                    listener.onTouchUp();
                }
                // A tap must last under 200 ms, come at least 1000 ms after the last accepted
                // click from any instance, and end inside the click square.
                long times = 200;
                long upTime = System.currentTimeMillis();
                isClick = (upTime - downTime) < times;
                if (isClick && listener != null && (upTime - lastClickTime >= 1000)) {
                    if (isWithinClickArea(v, event)) {
                        lastClickTime = upTime;
                        listener.onClick();
                    }
                }
                break;
        }
        // Consuming every event keeps the whole gesture on this listener, so the view's own click
        // handling never runs.
        return true;
    }


    /**
     * 触摸点与控件中心点的横纵距离都不超过clickRadius时视为点击区域
     */
    private boolean isWithinClickArea(View view, MotionEvent event) {
        // Builds the centre from the view position plus half the cached size, then compares each
        // axis separately, so the area is a square, not a circle.
        int centerX = (int) view.getX() + viewWidth / 2;
        int centerY = (int) view.getY() + viewHeight / 2;
        int xDiff = Math.abs((int) event.getRawX() - centerX);
        int yDiff = Math.abs((int) event.getRawY() - centerY);
        return xDiff <= clickRadius && yDiff <= clickRadius;
    }

    /**
     * 移动控件
     */
    private void moveView(View v, MotionEvent event, int dx, int dy) {
        // Only FrameLayout parameters are handled; under any other layout nothing moves and
        // nothing is saved.
        if (v.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
            int relLeft = params.leftMargin + dx;
            int relTop = params.topMargin + dy;
            // Right and bottom margins are set to 0, and width and height are pinned to the cached
            // size, so only left and top place the view.
            params.setMargins(relLeft, relTop, 0, 0);
            params.width = viewWidth;
            params.height = viewHeight;
            v.setLayoutParams(params);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                //抬起手指时保存坐标到缓存
                CacheStore.putInt("read_timer_position_x_1", relLeft);
                CacheStore.putInt("read_timer_position_y_1", relTop);
            }
        }
    }

    /**
     * 设置监听器
     */
    public void setListener(DragListener listener) {
        this.listener = listener;
    }

}
