/*
 * Maps each style to the Typeface style constant that StyleSpan takes.
 */
package com.zalveto.framework.span;

import android.graphics.Typeface;

/**
 * Text styles for {@link Spans.Builder#style}.
 */
public enum TextStyle {
    BOLD(Typeface.BOLD);

    final int typefaceStyle;

    TextStyle(int typefaceStyle) {
        this.typefaceStyle = typefaceStyle;
    }
}
