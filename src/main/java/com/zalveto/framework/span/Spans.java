package com.zalveto.framework.span;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

/**
 * Styled text built piece by piece:
 * {@code Spans.builder().text("a").color(c).size(14).text("b").build()}. Each of color, size,
 * style and click applies to the text added last.
 */
public class Spans extends SpannableStringBuilder {

    public static Builder builder() {
        return new Builder();
    }

    public static Builder create() {
        return new Builder();
    }

    public static class Builder {
        private final Spans spans = new Spans();
        private int start;

        public Builder text(CharSequence text) {
            start = spans.length();
            spans.append(text);
            return this;
        }

        public Builder color(int color) {
            return span(new ForegroundColorSpan(color));
        }

        /**
         * @param size text size in sp
         */
        public Builder size(int size) {
            return span(new AbsoluteSizeSpan(size, true));
        }

        public Builder style(TextStyle style) {
            return span(new StyleSpan(style.typefaceStyle));
        }

        /**
         * Makes the last text clickable in the text view, which then handles link clicks.
         */
        public Builder click(TextView textView, ClickableSpan clickableSpan) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            return span(clickableSpan);
        }

        public Spans build() {
            return spans;
        }

        private Builder span(Object what) {
            spans.setSpan(what, start, spans.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }
    }
}
