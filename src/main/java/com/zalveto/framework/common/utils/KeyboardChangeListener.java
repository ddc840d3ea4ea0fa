/*
 * Infers soft keyboard visibility from changes in the window's visible height on each global
 * layout. It tells a listener whether the keyboard is shown and how tall it is.
 */
package com.zalveto.framework.common.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private int lastHeight;
    private int fullHeight;
    private View rootView;
    private KeyBoardListener listener;

    public KeyboardChangeListener(View rootView, KeyBoardListener listener) {
        this.rootView = rootView;
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        boolean changed = false;
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        int curHeight = rect.height();
        if (curHeight == 0) {
            return;
        }
        // The first nonzero height is taken as the keyboard-hidden height, and any later shrink
        // below it counts as a shown keyboard. Example: with a full height of 1920, a height of
        // 1100 reports shown with 820, and a return to 1920 reports hidden with 0.
        if (lastHeight == 0) {
            lastHeight = curHeight;
            fullHeight = curHeight;
        } else if (lastHeight != curHeight) {
            lastHeight = curHeight;
            changed = true;
        }

        if (changed) {
            boolean isShow = false;
            int h = 0;
            if (curHeight < fullHeight) {
                h = fullHeight - curHeight;
                isShow = true;
            }
            if (listener != null) {
                listener.onKeyboardChange(isShow, h);
            }
        }


    }

    public interface KeyBoardListener {
        void onKeyboardChange(boolean isShow, int height);
    }

}
