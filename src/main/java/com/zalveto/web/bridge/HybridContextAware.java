/*
 * Base for h5 interface objects that need their host; JsBridge sets the context right after it
 * creates each instance.
 */
package com.zalveto.web.bridge;

import com.zalveto.web.HybridContext;

/**
 * 需要知道调用环境的h5接口对象，注册前由webView设置环境
 */
public abstract class HybridContextAware {

    private HybridContext hybridContext;

    public void setHybridContext(HybridContext hybridContext) {
        this.hybridContext = hybridContext;
    }

    public HybridContext getHybridContext() {
        return hybridContext;
    }
}
