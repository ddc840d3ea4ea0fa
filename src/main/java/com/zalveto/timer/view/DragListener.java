package com.zalveto.timer.view;

/**
 * Touch steps reported by DragTouchListener.
 */
public interface DragListener {
    void onTouchDown();

    void onDragMove();

    void onClick();

    void onTouchUp();
}
