package com.zalveto.router.support;

/**
 * A module's start hook. The router creates the module's lifecycle (named in RouteTable) and calls
 * init once, when Router.initialize registers the module.
 */
public abstract class AbsLifecycle {
    public abstract void init();
}
