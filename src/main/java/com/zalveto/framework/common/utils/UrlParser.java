package com.zalveto.framework.common.utils;

import com.zalveto.framework.common.model.NewsModel;

/**
 * News URL parsing under another name; done by {@link NewsUrlParser}.
 */
public class UrlParser {

    public static NewsModel parse(String url) {
        return NewsUrlParser.parseNewsUrl(url);
    }
}
