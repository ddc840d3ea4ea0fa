/*
 * Supplies per-request settings: common parameters, timeouts in milliseconds, retry count, debug
 * mock behaviour and whether to sign. DefaultConfigure gives fixed values, taking common
 * parameters from CommonParams. Callers can pass their own implementation wherever an overload
 * accepts a Configure.
 */
package com.zalveto.http.napi;

import com.zalveto.framework.utils.NameValueUtils;
import com.zalveto.http.napi.util.CommonParams;

import java.util.List;

/**
 * 服务端接口请求各种参数配置
 */
public interface Configure {

    /**
     * 公共参数
     */
    List<NameValueUtils.NameValuePair> basicParams();

    /**
     * 链接超时毫秒
     */
    int connectTimeout();

    /**
     * 读取超时毫秒
     */
    int readTimeout();

    /**
     * 写入超时毫秒
     */
    int writeTimeout();

    /**
     * 重试次数
     */
    int retryCount();

    /**
     * Gates the debug mock settings below.
     */
    boolean debugMode();

    /**
     * 在调试模式下生效的MOCK数据失败概率 [0,1)
     */
    float debugMockFailed();

    /**
     * 在调试模式下生效的MOCK数据延迟
     */
    int debugMockDelay();

    /**
     * Whether requests should be signed.
     */
    boolean needSign();

    /**
     * Defaults: 30 s for each timeout, no retries, debug off, signing on. Because debug is off,
     * the mock values here take no effect unless debugMode is overridden.
     */
    class DefaultConfigure implements Configure {
        @Override
        public List<NameValueUtils.NameValuePair> basicParams() {
            return CommonParams.basicParams();
        }

        @Override
        public int connectTimeout() {
            return 30000;
        }

        @Override
        public int readTimeout() {
            return 30000;
        }

        @Override
        public int writeTimeout() {
            return 30000;
        }

        @Override
        public int retryCount() {
            return 0;
        }

        @Override
        public boolean debugMode() {
            return false;
        }

        @Override
        public float debugMockFailed() {
            // Half of mocked requests would fail, within the [0,1) range above.
            return 0.5f;
        }

        @Override
        public int debugMockDelay() {
            // 5000 ms, the same unit as the timeouts.
            return 5000;
        }

        @Override
        public boolean needSign() {
            return true;
        }
    }
}
