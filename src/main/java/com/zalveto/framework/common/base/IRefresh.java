package com.zalveto.framework.common.base;

/**
 * A page whose content can be reloaded from outside, e.g. when its tab is selected again.
 */
public interface IRefresh {
    void refresh();
}
