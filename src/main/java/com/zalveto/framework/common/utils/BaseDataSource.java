package com.zalveto.framework.common.utils;

/**
 * {@link DisposableHolder} under another name.
 */
public class BaseDataSource extends DisposableHolder {
}
