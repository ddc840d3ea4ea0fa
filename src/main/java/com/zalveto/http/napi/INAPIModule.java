/*
 * Entry point of the HTTP module: set a Configure, add intercepts and a Dns, then run requests.
 * Synchronous calls return a response, a string or bytes; asynchronous calls return an HttpHolder
 * and report to an HttpRequestHandler. Overloads without a Configure leave the configuration to
 * the implementation; overloads with one take per-call settings. Intercepts act on each request
 * before execution, so they must be added before the requests they should affect.
 */
package com.zalveto.http.napi;

import com.zalveto.framework.utils.NameValueUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface INAPIModule {

    void configure(Configure configure);

    /**
     * Returns the module so calls can be chained.
     */
    INAPIModule addIntercept(Intercept intercept);

    INAPIModule dns(Dns dns);

    /**
     * Asynchronous POST of a string body to uri.
     */
    HttpHolder postString(String uri, Map<String, String> headers, String message, HttpRequestHandler handler);

    /**
     * 同步执行
     */
    HttpResponse execSync(Method method, String url, Map<String, String> headers, List<NameValueUtils.NameValuePair> params) throws IOException;

    /**
     * Same as the previous call, but with per-call timeouts and parameters.
     */
    HttpResponse execSync(Method method, String url, Map<String, String> headers, List<NameValueUtils.NameValuePair> params, Configure conf) throws IOException;

    String execString(Method method, String url, Map<String, String> headers, List<NameValueUtils.NameValuePair> params) throws IOException;

    String execString(Method method, String url, Map<String, String> headers, List<NameValueUtils.NameValuePair> params, Configure conf) throws IOException;

    /**
     * The only synchronous call that declares no IOException, so failures cannot surface as
     * checked exceptions.
     */
    byte[] execBytes(Method method, String url, Map<String, String> headers, List<NameValueUtils.NameValuePair> params);

    byte[] execBytes(Method method, String url, Map<String, String> headers, List<NameValueUtils.NameValuePair> params, Configure conf) throws IOException;


    /////  async

    HttpHolder exec(HttpRequest request, HttpRequestHandler handler);

    /**
     * Builds the request from its parts and runs it asynchronously.
     */
    HttpHolder exec(Method method, String url, Map<String, String> headers, List<NameValueUtils.NameValuePair> params, HttpRequestHandler completeHandler);

    HttpHolder exec(Method method, String url, Map<String, String> headers, List<NameValueUtils.NameValuePair> params, Configure configure, HttpRequestHandler completeHandler);
}
