package com.zalveto.framework.utils;

/**
 * The number typeface span under another name; made by {@link TypefaceHelper}.
 */
public class TextStyleUtil {

    private static final TextStyleUtil INSTANCE = new TextStyleUtil();

    public static TextStyleUtil getInstance() {
        return INSTANCE;
    }

    public Object createNumberSpan() {
        return TypefaceHelper.getInstance().getTypefaceSpan();
    }
}
