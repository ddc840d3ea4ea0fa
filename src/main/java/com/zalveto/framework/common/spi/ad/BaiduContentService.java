package com.zalveto.framework.common.spi.ad;

import android.content.Context;

/**
 * 百度内容服务
 */
public interface BaiduContentService {
    /**
     * 获取 feed 地址, 结果通过回调返回
     */
    void getFeedUrl(Context mContext, int chidTag, FeedUrlCallBack mCallBack);
}
