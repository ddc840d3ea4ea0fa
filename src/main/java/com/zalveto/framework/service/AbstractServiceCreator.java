/*
 * Creates service instances through a factory that subclasses provide. When singleton is false,
 * every call builds a fresh instance. When it is true, one instance is built and cached using
 * double-checked locking on the volatile field, so concurrent first calls build a single instance,
 * and arguments of later calls are ignored. Any factory failure is rethrown as
 * IllegalStateException.
 */
package com.zalveto.framework.service;

public abstract class AbstractServiceCreator<T> implements ServiceCreator<T> {

    protected final Class<? extends T> serviceClass;
    protected final boolean singleton;
    protected volatile T instance = null;

    public AbstractServiceCreator(Class<? extends T> serviceClass, boolean singleton) {
        this.serviceClass = serviceClass;
        this.singleton = singleton;
    }

    protected abstract T createInstance(Class<? extends T> serviceClass, Object... args);

    @Override
    public T create(Object... args) {
        if (!singleton) {
            try {
                return createInstance(serviceClass, args);
            } catch (Throwable e) {
                e.printStackTrace();
                throw new IllegalStateException(e);
            }
        }
        // Reading the volatile field once into a local keeps the fast path to a single volatile
        // read.
        T current = instance;
        if (current != null) {
            return current;
        }
        synchronized (this) {
            if (instance != null) {
                return instance;
            }
            try {
                instance = createInstance(serviceClass, args);
            } catch (Throwable e) {
                e.printStackTrace();
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }
}
