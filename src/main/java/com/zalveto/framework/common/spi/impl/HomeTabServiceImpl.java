/*
 * Keeps the selected home tab id in memory: homeTabSelected stores it and homeCurrentSelectedId
 * returns it, which is 0 before any selection.
 */
package com.zalveto.framework.common.spi.impl;

import com.zalveto.framework.common.spi.HomeTabService;

public class HomeTabServiceImpl implements HomeTabService {

    private int selectedTabId;

    @Override
    public int homeCurrentSelectedId() {
        return selectedTabId;
    }

    @Override
    public void homeTabSelected(int tabId) {
        this.selectedTabId = tabId;
    }
}
