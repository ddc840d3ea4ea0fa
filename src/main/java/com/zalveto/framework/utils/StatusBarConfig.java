package com.zalveto.framework.utils;

import android.graphics.Color;

/**
 * How a page sets up its status bar (read by BaseActivity.onCreate). By default the bar is
 * immersive, the content fits below it, and it is white with dark text.
 */
public class StatusBarConfig {

    public boolean immersive;
    public boolean fitsSystemWindows;
    public boolean darkText;
    public boolean tintStatusBar;
    public int statusBarColor;

    private StatusBarConfig(Builder builder) {
        immersive = builder.immersive;
        fitsSystemWindows = builder.fitsSystemWindows;
        darkText = builder.darkText;
        tintStatusBar = builder.tintStatusBar;
        statusBarColor = builder.statusBarColor;
    }

    public static class Builder {
        private boolean immersive = true;
        private boolean fitsSystemWindows = true;
        private boolean darkText = true;
        private boolean tintStatusBar = false;
        private int statusBarColor = Color.WHITE;

        public Builder setFitsSystemWindows(boolean fitsSystemWindows) {
            this.fitsSystemWindows = fitsSystemWindows;
            return this;
        }

        /**
         * Whether the status bar shows dark text and icons.
         */
        public Builder setDarkTheme(boolean darkTheme) {
            this.darkText = darkTheme;
            return this;
        }

        public StatusBarConfig build() {
            return new StatusBarConfig(this);
        }
    }
}
