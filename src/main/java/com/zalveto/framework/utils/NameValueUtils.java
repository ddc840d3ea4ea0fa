package com.zalveto.framework.utils;

/**
 * Name-value pairs, as used for request parameters and headers.
 */
public class NameValueUtils {

    public static class NameValuePair {
        public final String name;
        public final String value;

        public NameValuePair(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
