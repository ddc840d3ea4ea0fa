package com.zalveto.framework.common.web;

/**
 * QAppConfig 的旧名字
 */
public class WebRuntimeHost extends QAppConfig {
}
