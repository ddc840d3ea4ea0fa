/*
 * Passes an API class straight on to BridgeRegistry.register, adding nothing.
 */
package com.zalveto.web.bridge;

/**
 * BridgeRegistry 的旧名字
 */
public class WebApiRegistry {

    public static void register(Class<?> apiClass) {
        BridgeRegistry.register(apiClass);
    }
}
