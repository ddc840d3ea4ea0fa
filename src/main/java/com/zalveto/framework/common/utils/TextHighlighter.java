/*
 * Colours every literal occurrence of a keyword within the trimmed text.
 */
package com.zalveto.framework.common.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextHighlighter {
    public static SpannableString highlight(String text, String keyword, int color) {
        // The text is trimmed, so span offsets refer to the trimmed string. A null text throws
        // here, before the try block.
        SpannableString msp = new SpannableString(text.trim());
        try {
            // Pattern.quote makes regex characters in the keyword match literally. Prefixing with
            // "" turns a null keyword into the string "null".
            Pattern p = Pattern.compile(Pattern.quote("" + keyword));
            Matcher m = p.matcher(msp);
            while (m.find()) {
                int start = m.start();
                int end = m.end();
                msp.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msp;
    }
}
