package com.zalveto.framework.common.base;

/**
 * A page (activity, fragment, dialog or view) that reports under a page name.
 */
public interface IPage {
    String getCurrentPageName();
}
