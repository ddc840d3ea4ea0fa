package com.zalveto.framework.common.spi.ad;

import android.content.Context;

/**
 * 穿山甲广告管理, 使用 Spi 实现广告接入和广告解耦
 */
public interface TTADService {
    /**
     * 初始化穿山甲 sdk 和配置
     */
    void init(Context application);

    /**
     * 请求权限并准备数据
     */
    void requestPermissionAndPrepareData(Context mContext);

    /**
     * 进入激励视频广告
     */
    void enterRewardAd(Context mContext, String codeId, RewardAdListener mListener);

    /**
     * 请求 feed 广告
     */
    void requestFeedAd(Context mContext, int adCount, FeedAdListener mFeedAdListener);
}
