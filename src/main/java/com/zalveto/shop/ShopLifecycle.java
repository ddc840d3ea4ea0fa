/*
 * Plugs this module into AbsLifecycle. Its init override does nothing.
 */
package com.zalveto.shop;

import com.zalveto.router.support.AbsLifecycle;

public class ShopLifecycle extends AbsLifecycle {

    @Override
    public void init() {
    }
}
