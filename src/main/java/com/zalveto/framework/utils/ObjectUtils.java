package com.zalveto.framework.utils;

import java.lang.ref.Reference;

public class ObjectUtils {

    /**
     * Whether the object is null, or is a reference whose referent is null.
     */
    public static boolean isNull(Object object) {
        return object == null || (object instanceof Reference && ((Reference<?>) object).get() == null);
    }
}
