/*
 * Supplies a content feed URL for the caller. The stored third-party account is read once when the
 * service is built, and its Baidu app id is passed with the requested count to d.a. Any URL that
 * d.a hands back is forwarded to the caller's callback.
 */
package com.zalveto.ad.baidu;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.d;
import com.zalveto.framework.common.spi.ad.BaiduContentService;
import com.zalveto.framework.common.spi.ad.FeedUrlCallBack;
import com.zalveto.framework.common.start.model.ThirdKey;
import com.zalveto.framework.common.utils.KeyValueStore;
import com.zalveto.framework.service.QkServiceDeclare;

@QkServiceDeclare(
    api = BaiduContentService.class,
    singleton = true
)
public class BaiduServiceImpl implements BaiduContentService {

    private ThirdKey thirdKey;

    public BaiduServiceImpl() {
        // This is the only read of the account store, so later changes to the stored account are
        // not picked up by this instance.
        thirdKey = KeyValueStore.get("key_third_account", ThirdKey.class);
    }

    /**
     * 获取百度Feed流URL
     *
     * @param loadCount      申请数量
     * @param feedUrlCallBack 回调
     */
    @Override
    public void getFeedUrl(Context context, int loadCount, FeedUrlCallBack feedUrlCallBack) {
        // Stays empty when the account or its bdAppId is missing or empty, so d.a still runs with
        // an empty id.
        String contentId = "";
        if (thirdKey != null && !TextUtils.isEmpty(thirdKey.bdAppId)) {
            contentId = thirdKey.bdAppId;
        }
        d.a(context, contentId, loadCount, url -> {
            // With a null callback the URL is simply dropped.
            if (feedUrlCallBack != null) {
                feedUrlCallBack.onUrl(url);
            }
        });
    }
}
