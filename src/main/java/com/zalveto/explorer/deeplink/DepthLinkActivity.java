/*
 * Activity with no UI that takes a deep link or push tap, reports it, and then either handles it
 * or parks it in CacheStore under DeepLinkHandler.DESTINATION_KEY, finishing in every case. The
 * link is taken from the deep_link_push extra when present, else from the intent data. If no
 * BaseActivity is alive, the link is parked and the main activity is opened through the router.
 * Otherwise the link is handled at once or parked, depending on login state.
 */
package com.zalveto.explorer.deeplink;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.zalveto.agile.integration.ActivityHolder;
import com.zalveto.framework.common.Constants;
import com.zalveto.framework.common.base.BaseActivity;
import com.zalveto.framework.common.base.IPage;
import com.zalveto.framework.common.report.EventReporter;
import com.zalveto.framework.common.utils.deeplink.DeepLinkHandler;
import com.zalveto.framework.common.utils.LoginChecker;
import com.zalveto.framework.utils.CacheStore;
import com.zalveto.framework.utils.UrlUtil;
import com.zalveto.router.Router;

import java.util.HashMap;
import java.util.List;

public class DepthLinkActivity extends Activity implements IPage {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("xxq", "DepthLinkActivity: ");
        // Resets any destination left by an earlier link before this one decides what to store.
        CacheStore.putString(DeepLinkHandler.DESTINATION_KEY, "");
        if (getIntent() != null) {
            // Added before super.onCreate so the flag is already on the intent when
            // Activity.onCreate dispatches the activity-created callbacks.
            getIntent().putExtra("is_not_add_activity_list", true);
        }
        super.onCreate(savedInstanceState);
        String dataUri = null;
        if (getIntent() != null && getIntent().getData() != null) {
            dataUri = getIntent().getData().toString();
        }
        // Only URIs containing from are reported as deep-link opens, with the full URI as the
        // parameter.
        if (dataUri != null && !TextUtils.isEmpty(dataUri) && dataUri.contains("from")) {
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("deep_link_string", dataUri);
            EventReporter.reportDeepLink(getCurrentPageName(), paramMap);
        }
        // 桌面快捷方式上报
        if (getIntent() != null && getIntent().hasExtra(Constants.desktopShortcutKey)) {
            EventReporter.reportClick("desktop_short_cut", getIntent().getStringExtra(Constants.desktopShortcutKey));
        }
        String deepLinkStr = "";
        Bundle pushBundle = new Bundle();
        if (getIntent() != null && getIntent().getExtras() != null) {
            deepLinkStr = getIntent().getExtras().getString("deep_link_push");
            Log.i("DepthLinkActivity","推送的值 : "  + deepLinkStr);
        }
        // Falls back to the intent data string when the push extra is absent or empty.
        if (TextUtils.isEmpty(deepLinkStr)) {
            deepLinkStr = getIntent().getDataString();
        }

        // Query parameters are read from the link as received, while the link passed on carries
        // has_report=1, so a link that comes through here again is not reported twice. For
        // example, ...?push_id=7&push_channel=a reports push_id 7 and channel a.
        if (deepLinkStr != null && !TextUtils.isEmpty(deepLinkStr) && deepLinkStr.contains("push_id") && !deepLinkStr.contains("has_report")) {
            Uri uri = Uri.parse(deepLinkStr);
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("has_report", "1");
            deepLinkStr = UrlUtil.appendParams(deepLinkStr, paramMap);
            //上报push相关的
            String pushId = uri.getQueryParameter("push_id");
            String pushChannel = uri.getQueryParameter("push_channel");
            HashMap<String, String> map = new HashMap<>();
            map.put("push_id", pushId);
            map.put("push_channel", pushChannel);
            Log.i("DepthLinkActivity","push_id: " + pushId + " pushChannel  " + pushChannel );
            EventReporter.reportEvent("push", "click_push", "click", map);
        }
        // DepthLinkActivity extends Activity, not BaseActivity, so it never counts itself; any
        // live BaseActivity means the app is already running.
        List<Activity> list = ActivityHolder.getInstance().getActivityList();
        boolean isAppRunning = false;
        if (list != null && list.size() > 0) {
            for (Activity activity : list) {
                if (activity instanceof BaseActivity) {
                    isAppRunning = true;
                    break;
                }
            }
        }
        if (!isAppRunning) {
            //没运行
            CacheStore.putString(DeepLinkHandler.DESTINATION_KEY, deepLinkStr);
            // The link is parked rather than handled here, and main is opened with an empty
            // bundle.
            Router.build("Octopus://app/activity/main").with(pushBundle).go(this);
        } else {
            // For need_login=1 links, a logged-out user only has the link parked: the login check
            // here opens no login dialog.
            if (getIntent().getData() != null && "1".equals(getIntent().getData().getQueryParameter("need_login")) && !LoginChecker.checkLogin(this, false)) {
                //后台跳转也要加上这个判断
                CacheStore.putString(DeepLinkHandler.DESTINATION_KEY, deepLinkStr);
            } else {
                // Any Throwable from the login check or the handling is printed and swallowed, so
                // finish still runs.
                try {
                    // A logged-out user has the link parked. A logged-in user has the link (the
                    // push payload, else the intent data) handled right away.
                    if (!LoginChecker.checkLogin(this, true)) {
                        CacheStore.putString(DeepLinkHandler.DESTINATION_KEY, deepLinkStr);
                    } else {
                        DeepLinkHandler.handleDeepLink(this, deepLinkStr);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        // Finishes on every path, so this activity never stays on the back stack.
        finish();
    }

    @Override
    public String getCurrentPageName() {
        return "activity_deep_link";
    }
}
