/*
 * Extends AbstractServiceCreator, which is given the class and the singleton flag; this class
 * supplies only the reflective createInstance. Any reflection failure, including a constructor
 * that throws, comes out as an IllegalStateException naming the class.
 */
package com.zalveto.framework.service;

import java.lang.reflect.Constructor;

/**
 * Creates the service from its class: with no args through the no-argument constructor, otherwise
 * through the public constructor that takes that many arguments of matching types.
 */
public class ClassServiceCreator<T> extends AbstractServiceCreator<T> {

    public ClassServiceCreator(Class<? extends T> serviceClass, boolean singleton) {
        super(serviceClass, singleton);
    }

    @Override
    protected T createInstance(Class<? extends T> serviceClass, Object... args) {
        try {
            if (args == null || args.length == 0) {
                Constructor<? extends T> constructor = serviceClass.getDeclaredConstructor();
                // setAccessible lets a private or package-private no-argument constructor be used
                // as well.
                constructor.setAccessible(true);
                return constructor.newInstance();
            }
            // Only public constructors are searched; the first one whose parameters match is used.
            for (Constructor<?> constructor : serviceClass.getConstructors()) {
                if (matches(constructor.getParameterTypes(), args)) {
                    return serviceClass.cast(constructor.newInstance(args));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + serviceClass.getName(), e);
        }
        throw new IllegalStateException("No constructor of " + serviceClass.getName() + " takes " + args.length + " arguments");
    }

    private static boolean matches(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // A null argument matches any parameter type, even a primitive; newInstance then
            // throws, and the catch turns that into IllegalStateException.
            if (args[i] != null && !wrap(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Args arrive boxed, so primitive parameter types are compared as their wrappers; for example,
     * an Integer 5 matches an int parameter. char is the one primitive left for the last line.
     */
    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }
}
