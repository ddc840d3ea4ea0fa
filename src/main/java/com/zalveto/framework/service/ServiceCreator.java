package com.zalveto.framework.service;

/**
 * Makes (or hands out) the implementation registered for a ServiceManager key.
 */
public interface ServiceCreator<T> {
    T create(Object... args);
}
