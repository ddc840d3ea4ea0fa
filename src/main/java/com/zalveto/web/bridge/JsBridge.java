/*
 * Exposes call(method, argsJson, callback) to page script and runs each call on the main thread.
 * The method receives the first registered class with a public @JavascriptApi method of that name
 * that takes (Object, CompletionHandler). Each bridge keeps one instance per class, created on
 * first use. Results go back to the named page function, or are skipped when no callback was
 * given.
 */
package com.zalveto.web.bridge;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zalveto.web.HybridContext;
import com.zalveto.web.annotation.JavascriptApi;
import com.zalveto.web.bridge.basic.CompletionHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 页面调用原生的唯一入口：window.jsBridge.call(method, argsJson[, callback])
 * 按方法名分发到 BridgeRegistry 中注册类的 @JavascriptApi 方法，结果通过 callback 回传页面
 */
public class JsBridge {

    public static final String NAME = "jsBridge";
    private static final String TAG = "JsBridge";

    private final WebView webView;
    private final HybridContext hybridContext;
    private final Map<Class<?>, Object> apis = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public JsBridge(WebView webView, HybridContext hybridContext) {
        this.webView = webView;
        this.hybridContext = hybridContext;
    }

    @JavascriptInterface
    public void call(String method, String argsJson) {
        call(method, argsJson, null);
    }

    @JavascriptInterface
    public void call(final String method, final String argsJson, final String callback) {
        // JavascriptInterface methods are called on a WebView background thread, so dispatch moves
        // to the main thread; missing args become an empty JSON object.
        runOnMain(() -> dispatch(method, argsJson == null ? "{}" : argsJson, callback));
    }

    private void dispatch(String method, String params, String callback) {
        for (Class<?> apiClass : BridgeRegistry.getApiClasses()) {
            Method target;
            try {
                target = apiClass.getMethod(method, Object.class, CompletionHandler.class);
            } catch (NoSuchMethodException e) {
                continue;
            }
            if (!target.isAnnotationPresent(JavascriptApi.class)) {
                continue;
            }
            try {
                // The params arrive as the raw JSON string, and each result the method passes to
                // the handler goes back through the same callback name.
                target.invoke(getApi(apiClass), params, (CompletionHandler) result -> answer(callback, result));
            } catch (Exception e) {
                Log.e(TAG, "call " + method + " failed", e);
            }
            // Stops after the first matching class even if the call threw, so a later class with
            // the same method name is never tried.
            return;
        }
        Log.w(TAG, "no javascript api: " + method);
    }

    private synchronized Object getApi(Class<?> apiClass) throws Exception {
        Object api = apis.get(apiClass);
        if (api == null) {
            // Needs a public no-argument constructor; a failure here is caught and logged by
            // dispatch as a failed call.
            api = apiClass.newInstance();
            if (api instanceof HybridContextAware) {
                ((HybridContextAware) api).setHybridContext(hybridContext);
            }
            apis.put(apiClass, api);
        }
        return api;
    }

    private void answer(String callback, Object result) {
        if (TextUtils.isEmpty(callback)) {
            return;
        }
        // The handler may answer from any thread, so the script is posted back to the main thread
        // before evaluateJavascript.
        runOnMain(() -> webView.evaluateJavascript(toJsCall(callback, new Object[]{result}), null));
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * 生成调用页面函数的js：window.fn && window.fn(arg, ...)
     */
    public static String toJsCall(String function, Object[] args) {
        // The guard makes a call to a missing page function do nothing; for example, "onDone" with
        // args [1, "ok"] gives window.onDone && window.onDone(1,"ok").
        StringBuilder js = new StringBuilder("window.").append(function).append(" && window.").append(function).append("(");
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    js.append(",");
                }
                js.append(toJsValue(args[i]));
            }
        }
        return js.append(")").toString();
    }

    private static String toJsValue(Object value) {
        if (value == null) {
            return "null";
        }
        if (value instanceof Number || value instanceof Boolean
                || value instanceof JSONObject || value instanceof JSONArray) {
            return value.toString();
        }
        // Any other value is sent as a quoted JSON string, so a map or custom object reaches the
        // page as its toString() text.
        return JSONObject.quote(value.toString());
    }
}
