package com.zalveto.framework.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.StringDef;

import com.zalveto.framework.common.api.RepositoryManager;
import com.zalveto.framework.common.utils.deeplink.DeepLinkHandler;
import com.zalveto.framework.utils.CacheStore;
import com.zalveto.router.Router;
import com.zalveto.runtime.Const;
import com.zalveto.runtime.QApp;
import com.zalveto.runtime.api.model.ApiRequest;
import com.zalveto.runtime.utlis.UrlUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class WebUtils {

    public interface WebPageType {
        String AD_WEB = "ad_web";
        String NEWS_WEB = "news_web";
        String RED_RAIN_WEB = "Red_rain_web";
        String PUBLIC_WEB = "public_web";

        /**
         * This source-only StringDef lets lint check the page type argument of launchWebView.
         */
        @StringDef({AD_WEB, NEWS_WEB, RED_RAIN_WEB, PUBLIC_WEB})
        @Retention(RetentionPolicy.SOURCE)
        @interface webType {

        }
    }

    public static void openNewsWeb(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.contains("octopus://")) {
            DeepLinkHandler.handleDeepLink(context, url);
            return;
        }
        ApiRequest.WebViewOptions webViewOptions = new ApiRequest.WebViewOptions();
        webViewOptions.url = url;
        // News pages show the title without a close button, while ad pages show both.
        launchWebView(context, webViewOptions, WebPageType.NEWS_WEB, true, false);
    }

    public static void openAdWeb(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.contains("octopus://")) {
            DeepLinkHandler.handleDeepLink(context, url);
            return;
        }
        ApiRequest.WebViewOptions webViewOptions = new ApiRequest.WebViewOptions();
        webViewOptions.url = url;
        launchWebView(context, webViewOptions, WebPageType.AD_WEB, true, true);
    }


    public static void openPublicWeb(Context context, String url) {
        openPublicWebWithOptions(context, url, true, false);
    }

    /**
     * openUrl, openWeb and openWebPage are aliases that all end in openPublicWeb, with the title
     * shown and no close button.
     */
    public static void openUrl(Context context, String url) {
        openPublicWeb(context, url);
    }

    public static void openWeb(Context context, String url) {
        openPublicWeb(context, url);
    }

    public static void openWebPage(Context context, String url) {
        openPublicWeb(context, url);
    }

    public static void openNewsDetail(Context context, String url) {
        openNewsWeb(context, url);
    }

    /**
     * Opens the URL in the device's browser.
     */
    public static void openInBrowser(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-Activity context such as the application start the browser; unlike
        // the other openers, no deep-link check is made here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openPublicWebWithOptions(Context context, String url, boolean showTitle, boolean showCloseButton) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.contains("octopus://")) {
            DeepLinkHandler.handleDeepLink(context, url);
            return;
        }
        ApiRequest.WebViewOptions webViewOptions = new ApiRequest.WebViewOptions();
        webViewOptions.url = url;
        launchWebView(context, webViewOptions, WebPageType.PUBLIC_WEB, showTitle, showCloseButton);
    }

    public static void launchWebView(Context context,
                                     ApiRequest.WebViewOptions options,
                                     @WebPageType.webType String callPageType,
                                     boolean showTitle, boolean showCloseButton) {

        // The page's host is a setting, like every outside host the code names.
        String url = RepositoryManager.hostFor(options.url);
        int mode = options.mode;

        String h5UrlVersion = CacheStore.getString("key_h5_url_version", "");

        // Appends the cached version only when one is stored and the URL neither already has
        // H5Version nor contains baidu. Example: a URL ending in ?a=1 with cached version 3
        // becomes ?a=1&H5Version=3.
        if (!TextUtils.isEmpty(h5UrlVersion)
                && !url.contains("H5Version")
                && !url.contains("baidu")) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            Uri uri = builder.appendQueryParameter("H5Version", h5UrlVersion).build();
            url = uri.toString();
        }

        // engine 2 selects the X5 web view
        boolean useX5 = options.engine == 2;

        Intent intent;
        if (useX5) {
            Class<?> x5WebViewActivityCls = QApp.getX5WebViewActivity();
            intent = new Intent(context, x5WebViewActivityCls);
        } else {
            // Without X5, the page type picks the route, and any other type gets the base web
            // page. The openers in this class never pass RED_RAIN_WEB, so that route comes only
            // from direct launchWebView calls.
            if (TextUtils.equals(callPageType, WebPageType.NEWS_WEB)) {
                intent = Router.build("Octopus://app/fragment/news/detail").getIntent(context);
            } else if (TextUtils.equals(callPageType, WebPageType.AD_WEB)) {
                intent = Router.build("Octopus://app/fragment/ad_detail").getIntent(context);
            } else if (TextUtils.equals(callPageType, WebPageType.RED_RAIN_WEB)) {
                intent = Router.build("Octopus://app/activity/red_rain").getIntent(context);
            } else {
                intent = Router.build("Octopus://app/fragment/base/web").getIntent(context);
            }
        }

        // NEW_TASK lets any Context start the page. The URL extra carries the final URL with its
        // version parameter, not options.url.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Const.WEBVIEW_URL, url);
        intent.putExtra(Const.WEBVIEW_MODE, mode);
        intent.putExtra(Const.WEBVIEW_SHOW_TITLE, showTitle);
        intent.putExtra(Const.WEBVIEW_SHOW_CLOSE, showCloseButton);

        // Mode 2 opens the page as its own document task. The first time a URL is seen it is
        // recorded and MULTIPLE_TASK is added, while a URL already recorded by UrlUtils is started
        // without that flag.
        if (mode == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            }
            if (!UrlUtils.isUrlExists(url)) {
                UrlUtils.addUrl(url);
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            }
        }
        context.startActivity(intent);
    }
}
