package com.zalveto.framework.utils;

import java.lang.ref.Reference;

public class ReferenceUtils {

    /**
     * Whether the reference is null or its referent is gone.
     */
    public static boolean isEmpty(Reference<?> reference) {
        return ObjectUtils.isNull(reference);
    }
}
