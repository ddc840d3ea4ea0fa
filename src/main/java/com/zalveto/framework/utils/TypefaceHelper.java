/*
 * Holds one bold condensed sans-serif Typeface in a single shared instance and hands out new spans
 * that apply it. Each span sets that typeface on the paint both when text is measured and when it
 * is drawn.
 */
package com.zalveto.framework.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * The typeface in which the app shows numbers (coins, money, countdowns).
 */
public class TypefaceHelper {

    private static final TypefaceHelper INSTANCE = new TypefaceHelper();

    private final Typeface numberTypeface = Typeface.create("sans-serif-condensed", Typeface.BOLD);

    public static TypefaceHelper getInstance() {
        return INSTANCE;
    }

    /**
     * A new span that draws its text in the number typeface.
     */
    public Object getTypefaceSpan() {
        return new TypefaceSpan(numberTypeface);
    }

    private static class TypefaceSpan extends MetricAffectingSpan {
        private final Typeface typeface;

        TypefaceSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            apply(paint);
        }

        /**
         * Setting the typeface while measuring as well as while drawing keeps the laid-out width
         * in step with the glyphs that are actually drawn.
         */
        @Override
        public void updateMeasureState(TextPaint paint) {
            apply(paint);
        }

        private void apply(Paint paint) {
            paint.setTypeface(typeface);
        }
    }
}
