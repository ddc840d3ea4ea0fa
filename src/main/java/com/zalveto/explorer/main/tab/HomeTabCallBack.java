/*
 * Receives the home tab identifiers after they are loaded.
 */
package com.zalveto.explorer.main.tab;

import java.util.List;

/**
 * 首页各个Tab的回调
 */
public interface HomeTabCallBack {
    /**
     * HomeTabLoader passes the list already sorted ascending.
     */
    void getTabList(List<Integer> tabList);
}
