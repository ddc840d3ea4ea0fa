package com.view.baseView;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Shape settings of a Qk view: {@code view.getHelper().setCornerRadius(px).apply()} rounds the
 * view's corners, clipping its background and content.
 */
public class QkViewHelper {

    private final View view;
    private int cornerRadius;

    QkViewHelper(View view) {
        this.view = view;
    }

    /**
     * @param cornerRadius radius in pixels
     */
    public QkViewHelper setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public void apply() {
        final int radius = cornerRadius;
        if (radius <= 0) {
            view.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            view.setClipToOutline(false);
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }
}
