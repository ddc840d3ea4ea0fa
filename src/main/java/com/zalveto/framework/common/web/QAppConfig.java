/*
 * Gives the web runtime the activity class its pages open in; WebRuntimeHost subclasses it.
 */
package com.zalveto.framework.common.web;

import com.zalveto.framework.common.base.BaseWebActivity;

/**
 * 宿主给网页运行时(QApp)的配置
 */
public class QAppConfig {

    /**
     * 应用没有X5内核的页面，X5网页也在 BaseWebActivity 中打开
     */
    public Class<?> getX5WebViewActivity() {
        return BaseWebActivity.class;
    }
}
