/*
 * Routes "octopus" scheme deep links to a page by their host. A static table maps each lowercase
 * host to a PageSpec, and handleDeepLink looks up the parsed host and passes the link to that
 * spec's strategy. HomeStrategy opens the main page with login, source and tab extras taken from
 * the query. WebPageStrategy validates and opens the link's "url" parameter as a web page.
 * Separately, a destination string kept in CacheStore can be opened later by
 * openPendingDestination, which clears it once it has been started.
 */
package com.zalveto.framework.common.utils.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalveto.agile.integration.ActivityHolder;
import com.zalveto.framework.common.utils.WebUtils;
import com.zalveto.framework.log.Logger;
import com.zalveto.framework.utils.CacheStore;
import com.zalveto.framework.utils.UrlUtil;
import com.zalveto.router.Router;

import java.util.HashMap;
import java.util.Map;

/**
 * octopus deep link handler
 *
 */

public class DeepLinkHandler {

    private static final String TAG = DeepLinkHandler.class.getSimpleName();

    /**
     * last one pending destination (local or public/web page).
     */
    public static String DESTINATION_KEY = "_destination";

    /**
     * This initializer sits above the static block, so it runs first. If the block were moved
     * above it, the registered entries would be replaced by an empty map.
     */
    private static Map<String, PageSpec> pageSpecs = new HashMap<>();

    static {
        // home page
        register(
                "home",
                PageSpec.create(
                        "Octopus://app/activity/main",
                        false,
                        new HomeStrategy()));

        // 首页直接打开video的channel
        register(
                "video",
                PageSpec.createWithTab("Octopus://app/activity/main", "video", false, new HomeStrategy()));


        // public/web page
        for (String host : DeepLinkHosts.WEB_PAGE_HOSTS) {
            // Each web host shares the main-page path, which WebPageStrategy uses only when there
            // is no top activity.
            register(
                    host,
                    PageSpec.create(
                            "Octopus://app/activity/main",
                            false,
                            new WebPageStrategy()));
        }

    }

    /**
     * handle a deep link.
     *
     * @param context the context
     * @param link    the deep link
     */
    public static void handleDeepLink(Context context, String link) {
        if (TextUtils.isEmpty(link)) {
            Logger.log(TAG, "deep link is empty");
            return;
        }

        Uri uri = Uri.parse(link);

        // The scheme comparison is case-sensitive, so only links written with the lowercase
        // "octopus" scheme are handled.
        if ((uri == null) || !uri.isHierarchical() || !"octopus".equals(uri.getScheme())) {
            return;
        }

        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            Logger.log(TAG, "deep link host is empty");
            return;
        }

        // Lookup uses the lowercased host, so keys must be registered in lowercase to be found.
        host = host.toLowerCase();
        PageSpec pageSpec = pageSpecs.get(host);
        if (pageSpec == null) {
            Logger.log(TAG, "deep link pageSpec is null");
            return;
        }

        DeepLinkStrategy interceptor = pageSpec.getStrategy();
        if (interceptor != null) {
            interceptor.hostHandle(context, host, uri, pageSpec);
        } else {
            Logger.log(TAG, "deep link interceptor is null");
        }
    }

    /**
     * register deep link host and its page spec.
     *
     * @param host     the host for deep link
     * @param pageSpec page spec
     */
    private static void register(String host, PageSpec pageSpec) {
        // Since isRegistered returns false, this never throws, and a host registered twice keeps
        // the later PageSpec.
        if (isRegistered(host)) {
            throw new IllegalArgumentException(String.format("%s %s", host, "already exist"));
        }

        if (pageSpecs == null) {
            pageSpecs = new HashMap<>(32);
        }

        pageSpecs.put(host, pageSpec);
    }

    /**
     * open the last one pending destination.
     */
    public static boolean openPendingDestination() {
        String destination = null;
        try {
            destination = CacheStore.getString(DESTINATION_KEY, "");
            // The stored value is cleared only after startActivity returns, so it stays stored if
            // there is no top activity or the start throws.
            if (!TextUtils.isEmpty(destination) && ActivityHolder.getInstance().getTopActivity() != null) {
                ActivityHolder.getInstance().getTopActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(destination)));
                CacheStore.putString(DESTINATION_KEY, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The result is true whenever a destination was stored, even if it could not be opened.
        return !TextUtils.isEmpty(destination);
    }

    /**
     * Calling this opens the pending destination as a side effect.
     */
    public static boolean hasDeepLink() {
        return openPendingDestination();
    }

    /**
     * is host registered in the deep link handler; always reports not registered.
     *
     * @param host the host to check
     * @return false
     */
    private static boolean isRegistered(String host) {
        return false;
    }

    private static class HomeStrategy implements DeepLinkStrategy {

        @Override
        public void hostHandle(Context context, String host, Uri uri, PageSpec pageSpec) {
            Logger.log(TAG, "HomeStrategy work on " + host);
            // Login is required if either the link's need_login parameter is exactly "1" or the
            // spec demands it.
            boolean needLogin = "1".equals(uri.getQueryParameter("need_login")) || pageSpec.isNeedLogin();


            Bundle extras = new Bundle();
            extras.putBoolean("_login", needLogin);

            // add the `from` params to intent
            String from = uri.getQueryParameter("from");
            if (!TextUtils.isEmpty(from)) {
                extras.putString("field_news_from", from);
            }

            // add the index of tabs
            if (pageSpec.getTargetTab() != null) {
                extras.putString("field_target_tab",
                        pageSpec.getTargetTab());
            }

            // For the "home" host, the link's tab parameter overrides the spec's tab. For "video",
            // the spec supplies the tab "video", which the query cannot change.
            if (TextUtils.equals("home", host)) {
                String index = uri.getQueryParameter("tab");
                if (!TextUtils.isEmpty(index)) {
                    extras.putString("field_target_tab", index);
                }
            }

            Router
                    .build(pageSpec.getPath())
                    .with(extras)
                    .go(context);

        }
    }

    private static class WebPageStrategy implements DeepLinkStrategy {

        @Override
        public void hostHandle(Context context, String host, Uri uri, PageSpec pageSpec) {
            try {
                String targetUrl = uri.getQueryParameter("url");

                if (!TextUtils.isEmpty(targetUrl)) {
                    targetUrl = UrlUtil.decodeUrl(targetUrl);
                }

                if (TextUtils.isEmpty(targetUrl)) {
                    return;
                }

                // The "http" prefix check also accepts "https", and the lowercasing makes it
                // case-insensitive.
                if (!targetUrl.toLowerCase().startsWith("http")
                        && !targetUrl.toLowerCase().startsWith("https")) {
                    return;
                }

                try {
                    // add 'from' query string
                    String from = uri.getQueryParameter("from");
                    // An empty from parameter is still appended, because only null is skipped.
                    if (from != null) {
                        targetUrl = Uri.parse(targetUrl).buildUpon()
                                .appendQueryParameter("from", from)
                                .build()
                                .toString();
                    }
                    // open public/web page
                    if (ActivityHolder.getInstance().getTopActivity() != null) {
                        WebUtils.openPublicWeb(ActivityHolder.getInstance().getTopActivity(), targetUrl);
                    } else {
                        // send an intent to start browsing activity.
                        Bundle bundle = new Bundle();
                        // With no top activity, the URL is handed to the spec's route under
                        // field_target_url.
                        bundle.putString("field_target_url", targetUrl);
                        Router.build(pageSpec.getPath()).with(bundle).go(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
