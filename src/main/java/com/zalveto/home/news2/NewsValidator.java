/*
 * Static check used to filter news items. TextUtils.isEmpty rejects both null and "", but a string
 * of only whitespace still passes.
 */
package com.zalveto.home.news2;

import android.text.TextUtils;

import com.zalveto.framework.common.model.NewsModel;

/**
 * 新闻数据合法性校验器。
 */
public class NewsValidator {

    /**
     * 校验新闻数据是否合法：
     * 对象不为 null、type 非空、newsId 非空。
     */
    public static boolean isValid(NewsModel model) {
        if (model == null) return false;
        if (TextUtils.isEmpty(model.type)) return false;
        if (TextUtils.isEmpty(model.newsId)) return false;
        return true;
    }
}
