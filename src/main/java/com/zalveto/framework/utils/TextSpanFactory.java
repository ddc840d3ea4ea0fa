package com.zalveto.framework.utils;

/**
 * The number typeface span under another name; made by {@link TypefaceHelper}.
 */
public class TextSpanFactory {

    private static final TextSpanFactory INSTANCE = new TextSpanFactory();

    public static TextSpanFactory getInstance() {
        return INSTANCE;
    }

    public Object createSpan() {
        return TypefaceHelper.getInstance().getTypefaceSpan();
    }
}
