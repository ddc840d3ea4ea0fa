/*
 * Hooks the explorer module into the router's lifecycle base; its init step does nothing.
 */
package com.zalveto.explorer;

import com.zalveto.router.support.AbsLifecycle;

public class ExplorerLifecycle extends AbsLifecycle {
    @Override
    public void init() {
    }
}
