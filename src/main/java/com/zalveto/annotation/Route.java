package com.zalveto.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The route string ("Octopus://app/...") an Activity or Fragment is opened by. The router's
 * module tables (com.zalveto.router.RouteTable) hold the same strings.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Route {
    String value();
}
