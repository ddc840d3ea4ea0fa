package com.zalveto.framework.common.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalveto.framework.common.App;
import com.zalveto.framework.common.Constants;
import com.zalveto.framework.common.utils.AppUtils;
import com.zalveto.framework.common.utils.DeviceUtils;
import com.zalveto.framework.common.utils.LoginChecker;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * The one HTTP client of the app: OkHttp + Retrofit with Gson (through GsonResponseConverter) and
 * the RxJava 2 call adapter. Every app request carries the user's token (from UserInfoService),
 * the device id and the app version as headers. A request with the query parameter
 * Constants.otherUrlKey is for an outside host: the marker is removed and the app headers are
 * left off.
 * <p>
 * The base URL is the system property {@value #SERVER_PROPERTY}, else {@link #DEFAULT_SERVER}.
 * Outside hosts named in the code go through {@link #hostFor(String)}, so that they follow the
 * same setting.
 */
public class RepositoryManager {

    public static final String SERVER_PROPERTY = "explorer.server";

    /**
     * The app's own backend.
     */
    public static final String DEFAULT_SERVER = "https://api.app.example/";

    public static final String HEADER_TOKEN = "token";
    public static final String HEADER_DEVICE_ID = "device-id";
    public static final String HEADER_VERSION = "version";

    private static volatile RepositoryManager instance;

    private final Gson gson = new Gson();
    private final OkHttpClient okHttpClient;
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
    private Retrofit retrofit;
    private String retrofitBaseUrl;

    private RepositoryManager() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new CommonHeaderInterceptor())
                .build();
    }

    public static RepositoryManager getInstance() {
        if (instance == null) {
            synchronized (RepositoryManager.class) {
                if (instance == null) {
                    instance = new RepositoryManager();
                }
            }
        }
        return instance;
    }

    /**
     * One implementation per interface; all are rebuilt when the base URL setting changes.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T obtainRetrofitService(Class<T> service) {
        String baseUrl = baseUrl();
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okHttpClient)
                    .addConverterFactory(new GsonResponseConverterFactory(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            retrofitBaseUrl = baseUrl;
            services.clear();
        }
        Object impl = services.get(service);
        if (impl == null) {
            impl = retrofit.create(service);
            services.put(service, impl);
        }
        return (T) impl;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * The backend's base URL, always ending in "/".
     */
    public static String baseUrl() {
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server)) {
            server = DEFAULT_SERVER;
        }
        return server.endsWith("/") ? server : server + "/";
    }

    /**
     * An outside http(s) URL named in the code, e.g. an ad or log host: unchanged unless
     * {@value #SERVER_PROPERTY} is set, then the same path and query on that server. Other URLs
     * (file:, javascript:, ...) are returned as they are.
     */
    public static String hostFor(String defaultUrl) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server) || defaultUrl == null) {
            return defaultUrl;
        }
        int schemeEnd = defaultUrl.indexOf("://");
        HttpUrl base = HttpUrl.parse(server);
        String scheme = schemeEnd < 0 ? "" : defaultUrl.substring(0, schemeEnd);
        if (base == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return defaultUrl;
        }
        int pathStart = schemeEnd + 3;
        while (pathStart < defaultUrl.length() && "/?#".indexOf(defaultUrl.charAt(pathStart)) < 0) {
            pathStart++;
        }
        return base.scheme() + "://" + base.host() + ":" + base.port() + defaultUrl.substring(pathStart);
    }

    /**
     * The app's common request values: the user's token (when logged in), the device id and the
     * app version.
     */
    public static Map<String, String> commonHeaders() {
        Map<String, String> headers = new LinkedHashMap<>();
        String token = LoginChecker.getToken();
        if (!TextUtils.isEmpty(token)) {
            headers.put(HEADER_TOKEN, token);
        }
        String deviceId = DeviceUtils.getDeviceId(App.get());
        if (!TextUtils.isEmpty(deviceId)) {
            headers.put(HEADER_DEVICE_ID, deviceId);
        }
        String version = AppUtils.getVersionName(App.get());
        if (!TextUtils.isEmpty(version)) {
            headers.put(HEADER_VERSION, version);
        }
        return headers;
    }

    /**
     * Adds the app's headers to requests for the app's backend.
     */
    private static class CommonHeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl url = request.url();
            if (url.queryParameter(Constants.otherUrlKey) != null) {
                return chain.proceed(request.newBuilder()
                        .url(url.newBuilder().removeAllQueryParameters(Constants.otherUrlKey).build())
                        .build());
            }
            Request.Builder builder = request.newBuilder();
            for (Map.Entry<String, String> header : commonHeaders().entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            return chain.proceed(builder.build());
        }
    }
}
