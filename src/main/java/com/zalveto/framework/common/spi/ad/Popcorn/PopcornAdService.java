/*
 * Declares the Popcorn ad calls. getAdContent fetches num items for a location id into a listener,
 * and the other calls report events for an item under an adKey.
 */
package com.zalveto.framework.common.spi.ad.Popcorn;

public interface PopcornAdService {
    // 获取广告内容
    void getAdContent(int num, String popcornAdLocId, PopcornAdContentListener listener);

    void adFeeDeduction(String adKey, PopcornItemModel model, int rawX, int rawY);

    // 广告展示
    void popcornAdVisible(String adKey, PopcornItemModel model);

    // 广告点击
    void popcornAdClick(String adKey, PopcornItemModel model);

    //广告CPM展示数量
    void clickCpm(String adKey, PopcornItemModel model);

    void pageVisit(String pageNm);
    void updateKey();
}
