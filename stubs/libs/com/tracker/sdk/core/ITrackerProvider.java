// Stand-in for the tracker SDK's provider interface (com.tracker.sdk.core): the app supplies the
// common fields, the batching strategy and the upload. The app registers its implementation in
// ServiceManager under this interface; DataTracker finds it there.
package com.tracker.sdk.core;

import com.zalveto.report.datatracker.HttpRequestCallback;
import com.zalveto.report.datatracker.IStrategy;

import java.util.Map;

public interface ITrackerProvider {
    String getDeviceId();

    long getCurrentTime();

    IStrategy getStrategy();

    String getMemberId();

    boolean isDebug();

    String getProductName();

    String getChannel();

    String getServerUrl();

    void sendRequest(String url, Map<String, String> params, String json, HttpRequestCallback callback);

    Map<String, String> getHeaders();
}
