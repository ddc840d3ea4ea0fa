/*
 * Application class that keeps all of BaseApplication's per-process setup unchanged.
 */
package com.zalveto.explorer.application;

import com.zalveto.framework.common.application.BaseApplication;

public class ZalvetoApplication extends BaseApplication {
}
