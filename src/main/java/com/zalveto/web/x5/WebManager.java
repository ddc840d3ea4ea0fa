/*
 * Configures and then manages one BaseWebView. init stores the view and applies, in order: view
 * flags, settings, the user agent (only when settings exist), and cookie acceptance. After that,
 * the view is paused and resumed as its visibility changes, the first non-empty origin URL is
 * kept, back navigation is handled, and the view is destroyed on recycle. canScroll is public and
 * is read by BaseWebView's touch methods to block move gestures.
 */
package com.zalveto.web.x5;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.zalveto.framework.common.App;
import com.zalveto.framework.log.Logger;
import com.zalveto.framework.utils.AppVersion;
import com.zalveto.framework.utils.ToastUtil;

import java.io.File;

public class WebManager {

  protected BaseWebView webView;
  private String originUrl;//启动页面的Url
  private boolean isPause = false; //标识webview是否被暂停
  private boolean enableCache=true; //是否使用缓存
  /**
   * Read only in initWebView, so setEnableHardware has an effect only if it is called before init.
   */
  private boolean enableHardware = true;//是否启用硬件加速

  public boolean canScroll = true; //是否允许滑动

  public void init(BaseWebView webView) {
    this.webView = webView;
    initWebView();
    // initUserAgent reads getSettings() again, so it is skipped when no settings were available.
    if (initWebSetting() != null) {
      initUserAgent();
    }
    initCookie();
  }

  public void initWebView() {
    // Can only switch an accelerated view to a software layer; it never turns acceleration on.
    if (webView.isHardwareAccelerated() && !enableHardware) {
      webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      WebView.setWebContentsDebuggingEnabled(App.debug);
    }
    // Failures are caught as Throwable, so a failed removal does not stop the rest of the setup.
    try {
      // 移除系统内置的JS接口
      webView.removeJavascriptInterface("searchBoxJavaBridge_");
      webView.removeJavascriptInterface("accessibility");
      webView.removeJavascriptInterface("accessibilityTraversal");
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }
    webView.setHorizontalScrollBarEnabled(false);
    // Returning true consumes every long press, so the view's default long-press handling never
    // runs.
    webView.setOnLongClickListener(new View.OnLongClickListener(){

      @Override
      public boolean onLongClick(View v) {
        return true;
      }
    });
  }

  public WebSettings initWebSetting() {
    WebSettings settings = webView.getSettings();
    if (settings == null){
      ToastUtil.show("发生了一些错误，部分功能不可用，建议重启当前页面！");
      return null;
    }
    settings.setJavaScriptEnabled(true);
    settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    settings.setUseWideViewPort(true);
    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    settings.setSupportMultipleWindows(false);
    settings.setSupportZoom(true);
    settings.setBuiltInZoomControls(false);
    // 文字大小普通
    settings.setTextSize(WebSettings.TextSize.NORMAL);
    // 缓存目录: cache/qukan
    final String cachePath = webView.getContext().getCacheDir().getAbsolutePath() + File.separator + "qukan";
    settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    settings.setDomStorageEnabled(true);
    settings.setDatabaseEnabled(true);
    // The database and the app cache share the same directory under the app's cache dir.
    settings.setDatabasePath(cachePath);
    settings.setAppCacheEnabled(true);
    settings.setAppCachePath(cachePath);
    // 1024 * 1024 * 50 = 52,428,800 bytes (50 MiB); the L suffix makes the multiplication long.
    settings.setAppCacheMaxSize(1024 * 1024 * 50L);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      settings.setMediaPlaybackRequiresUserGesture(true);
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      settings.setMixedContentMode(0);
    }
    if (Build.VERSION.SDK_INT > 11) {
      settings.setDisplayZoomControls(false);
    }
    return settings;
  }


  public void initUserAgent() {
    // Appends two space-separated tokens to the current agent string. Calling this again appends
    // them a second time.
    StringBuilder appendUA = new StringBuilder(webView.getSettings().getUserAgentString()).append(" quapp_android").append(" quapp_version_" + AppVersion.getVersion());
    webView.getSettings().setUserAgentString(appendUA.toString());
  }

  public void initCookie() {
    CookieManager.getInstance().setAcceptCookie(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // On API 21 and above, third-party cookies are also accepted for this particular view.
      CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }
  }


  public void onDetachedFromWindow() {
  }

  public void onWindowVisibilityChanged(int visibility) {
  }

  public void onVisibilityChanged(int visibility) {
    // GONE and INVISIBLE both pause the view, and VISIBLE resumes it. A failed reflective call is
    // only logged, and isPause is updated either way.
    if (visibility == View.GONE || visibility == View.INVISIBLE) {
      // 不可见时暂停WebView
      try {
        WebView.class.getMethod("onPause").invoke(webView);
      } catch (Exception e) {
        Logger.logException(e);
      }
      isPause = true;
    } else if (visibility == View.VISIBLE) {
      // 可见时恢复WebView
      try {
        WebView.class.getMethod("onResume").invoke(webView);
      } catch (Exception e) {
        Logger.logException(e);

      }
      isPause = false;
    }
  }

  public void setOriginUrl(String url) {
    // The first non-empty value wins: setOriginUrl("a") followed by setOriginUrl("b") keeps "a". A
    // null or empty value leaves the field unset, so a later call can still set it.
    if (TextUtils.isEmpty(originUrl)) {
      originUrl = url;
    }
  }

  public WebView getWebView() {
    return webView;
  }

  public Activity getActivity() {
    // Throws ClassCastException when the view was created with a context that is not an Activity.
    return (Activity) webView.getContext();
  }

  public String getOriginUrl() {
    return originUrl;
  }

  /**
   * 返回上一页,如果可以后退则执行,返回是否消费
   *
   * @return true消费back键
   */
  public boolean goBackPage() {
    // Goes through BaseWebView.canGoBack, so a blank or about:blank page never navigates back.
    if (webView.canGoBack()) {
      webView.goBack();
      return true;
    }
    return false;
  }

  /**
   * webView is null afterwards, so a second call does nothing, but goBackPage or initUserAgent
   * would then throw NullPointerException.
   */
  public void recycle() {
    try {
      if (webView != null) {
        webView.stopLoading();
        webView.setVisibility(View.GONE);
        webView.removeAllViews();
        webView.destroy();
        webView = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public boolean isNormalUrl(String url) {
    if (url.startsWith("data:")) {
      return false;
    }
    return url.contains("://");
  }

  public boolean saveCacheResource(boolean isUseCache) {
    return false;
  }

  public void setEnableCache(boolean enable){
    enableCache=enable;
  }

  public boolean isEnableCache() {
    return enableCache;
  }

  public void setEnableHardware(boolean enable) {
    this.enableHardware = enable;
  }



}
