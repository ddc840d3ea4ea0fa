package com.zalveto.framework.common.base;

/**
 * A page that reports a module name beside its page name (for web pages: the page title).
 */
public interface IModule {
    String getModuleName();
}
