/*
 * Builds a NewsModel from a URL's path. It looks for a type segment and takes the segment just
 * before it as the news id, which is also copied into uniqueMd5.
 */
package com.zalveto.framework.common.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.zalveto.framework.common.model.NewsModel;

import java.util.List;

/**
 * 将url转换为newsModel
 */

public class NewsUrlParser {

    public static NewsModel parseNewsUrl(String url) {

        NewsModel newsModel = null;
        if (!TextUtils.isEmpty(url)) {
            newsModel = new NewsModel();
            Uri uri = Uri.parse(url);

            List<String> pathSegments = uri.getPathSegments();
            if (pathSegments != null && pathSegments.size() > 0) {
                // The loop scans from the last segment and stops before index 0, so --i is never
                // negative. For path segments [a, 123, news], type is "news" and newsId is "123".
                // A type found only at index 0 is not matched, which leaves newsId and uniqueMd5
                // null.
                for (int i = pathSegments.size() - 1; i > 0; i--) {
                    if (TextUtils.equals(pathSegments.get(i), "image")
                            || TextUtils.equals(pathSegments.get(i), "news")
                            || TextUtils.equals(pathSegments.get(i), "smallVideoWeb")
                            || TextUtils.equals(pathSegments.get(i), "video")) {
                        newsModel.type = pathSegments.get(i);
                        newsModel.newsId = pathSegments.get(--i);
                        break;
                    }
                }


            }
            newsModel.uniqueMd5 = newsModel.newsId;
        }

        return newsModel;


    }
}
