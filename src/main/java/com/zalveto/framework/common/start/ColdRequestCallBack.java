/*
 * Receives ColdStartRequest results in order: showBackDialog, notifyShopUrl, then
 * hasFinishRequest.
 */
package com.zalveto.framework.common.start;

public interface ColdRequestCallBack {


    void showBackDialog(String coins);

    void notifyShopUrl(String shopUrl);

    void hasFinishRequest();
}
