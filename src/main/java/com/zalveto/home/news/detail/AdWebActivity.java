/*
 * Shows an ad page in the shared web screen and hides its toolbar by loading the bundled script
 * ad_toolbar_gone.js into the WebView, both when loading reaches 100 percent and again on every
 * title change.
 */
package com.zalveto.home.news.detail;

import com.zalveto.annotation.Route;
import com.zalveto.framework.common.base.BaseWebActivity;
import com.zalveto.framework.common.web.JsAssetLoader;

/**
 * 广告详情页
 *
 */
@Route(value = "Octopus://app/fragment/ad_detail")
public class AdWebActivity extends BaseWebActivity {

    @Override
    public void onProgressChanged(int progress) {
        super.onProgressChanged(progress);
        if (progress == 100){//页面加载完成注入js代码
            injectToolbarGoneJs();
        }
    }

    @Override
    public void onTitleChanged(String title) {
        super.onTitleChanged(title);
        injectToolbarGoneJs();
    }

    private void injectToolbarGoneJs() {
        String injectJs = JsAssetLoader.loadAssetJs(this, "ad_toolbar_gone.js");
        mWebView.loadUrl(injectJs);
    }
}
