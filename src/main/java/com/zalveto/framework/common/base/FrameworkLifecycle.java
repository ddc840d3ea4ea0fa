package com.zalveto.framework.common.base;

/**
 * The framework's application start under its older name (BaseApplication): the same as
 * BaseAppLifecycles.
 */
public class FrameworkLifecycle extends BaseAppLifecycles {
}
