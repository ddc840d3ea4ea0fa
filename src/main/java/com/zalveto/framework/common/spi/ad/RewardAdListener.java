/*
 * Callbacks for a reward video ad, passed to AdService's preload and show calls. The no-cache,
 * load-error and completion events carry an int adType, while the begin-show, bar-click, close and
 * play-error events carry no type.
 */
package com.zalveto.framework.common.spi.ad;

public interface RewardAdListener {
    void noAdCache(int adType);

    void loadVideoError(int adType, String error);

    /**
     * 当广告打开的时候调用，可以用来暂停应用内的相关操作等。
     */
    void onAdBeginShow();

    /**
     * 当用户点击了广告按钮的时候调用(比如点击了下载，或者点击了查看详情)
     */
    void onAdVideoBarClick();

    /**
     * 当广告关闭的时候调用
     */
    void onAdClose();

    /**
     * 播放视频的时候出错
     */
    void onVideoPlayError();

    /**
     * 当播放完成的时候调用
     */
    void onVideoComplete(int adType);


}
