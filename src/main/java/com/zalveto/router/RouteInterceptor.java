package com.zalveto.router;

/**
 * Runs before a route is resolved. It may change the request (e.g. add flags).
 */
public interface RouteInterceptor {
    /**
     * @param target  the context or object the route was started from
     * @param request the request being routed
     * @return true to stop the route here, false to let it go on
     */
    boolean intercept(Object target, RouteRequest request);
}
