package com.zalveto.ad;

import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.zalveto.explorer.AppRun;
import com.zalveto.explorer.R;
import com.zalveto.explorer.main.MainActivity;
import com.zalveto.framework.common.utils.LoginChecker;
import com.zalveto.framework.utils.CacheStore;
import com.zalveto.web.bridge.JsBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reward videos asked for by the task page through the JS bridge (WebApiHandler.openRewardAd)
 * play through the provider /v1/adv_type chose (the stand-in SDKs play 15 s on the main looper's
 * clock), /v1/adv_type_record reaches the server and the page hears callRewardAdComplete.
 */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {

    static {
        AppRun.server();
    }

    private MainActivity activity;
    private WebView taskPage;

    /** A logged-in user (the cold start inits the ad SDKs and fetches the ad type) on the task tab. */
    private JsBridge openTaskPage(int serverAdType) {
        AppRun.server().setAdType(serverAdType);
        activity = Robolectric.buildActivity(MainActivity.class, AppRun.launcher()).setup().get();
        AppRun.login(activity, "ads-" + serverAdType);
        AppRun.waitFor("the ad type", 10000, () -> cachedAdType() == serverAdType);
        activity.findViewById(R.id.main_bottom_tab_get_money).performClick();
        AppRun.settle(300);
        taskPage = activity.findViewById(R.id.web_task);
        return (JsBridge) shadowOf(taskPage).getJavascriptInterface(JsBridge.NAME);
    }

    @After
    public void serverBackToPangle() {
        AppRun.server().setAdType(1);
    }

    private static int cachedAdType() {
        AdTypeModel model = CacheStore.getObject("key_ad_type_model", AdTypeModel.class);
        return model == null ? 0 : model.advType;
    }

    /** Lets the videos play (the clock runs on) until the server has n ad type records. */
    private static void watchUntilRecords(int n) {
        long end = System.currentTimeMillis() + 15000;
        while (AppRun.server().advTypeRecords().size() < n && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            AppRun.settle(30);
        }
        assertEquals(n, AppRun.server().advTypeRecords().size());
    }

    private static String recordedType(int i) {
        JsonObject record = AppRun.server().advTypeRecords().get(i);
        assertEquals(LoginChecker.getMemberId(), record.get("member_id").getAsString());
        return record.get("adv_type").getAsString();
    }

    @Test
    public void rewardVideoPlaysThroughTheServersProviderAndFollowsItsSwitch() {
        JsBridge page = openTaskPage(2);
        int before = AppRun.server().advTypeRecords().size();

        page.call("openRewardAd", "{\"from\":\"task_video\"}");
        // while it plays the server switches to GDT; the close re-fetches the type
        AppRun.server().setAdType(3);
        watchUntilRecords(before + 1);
        assertEquals("2", recordedType(before)); // Baidu, as the server chose at the cold start
        assertEquals("window.callRewardAdComplete && window.callRewardAdComplete(\"task_video\")",
                shadowOf(taskPage).getLastEvaluatedJavascript());

        AppRun.waitFor("the new ad type", 10000, () -> cachedAdType() == 3);
        page.call("openRewardAd", "{\"from\":\"task_sign\"}");
        watchUntilRecords(before + 2);
        assertEquals("3", recordedType(before + 1));
        assertEquals("window.callRewardAdComplete && window.callRewardAdComplete(\"task_sign\")",
                shadowOf(taskPage).getLastEvaluatedJavascript());
    }

    @Test
    public void rewardWithNoCachedAdFallsBackToPangle() {
        JsBridge page = openTaskPage(2);
        int before = AppRun.server().advTypeRecords().size();

        // the second ask comes while the preloaded Baidu ad is taken: noAdCache(2) -> Pangle
        page.call("openRewardAd", "{\"from\":\"task_video\"}");
        page.call("openRewardAd", "{\"from\":\"task_box\"}");
        assertEquals(1, cachedAdType());
        watchUntilRecords(before + 2);
        // both videos end at the same moment: their records may arrive in either order
        assertEquals("[1, 2]", new java.util.TreeSet<>(java.util.Arrays.asList(recordedType(before), recordedType(before + 1))).toString());
    }

    @Test
    public void gdtVideoWatchedToItsEndIsReportedComplete() {
        JsBridge page = openTaskPage(3);
        int events = AppRun.server().trackerEvents().size();
        int before = AppRun.server().advTypeRecords().size();

        page.call("openRewardAd", "{\"from\":\"task_video\"}");
        watchUntilRecords(before + 1);
        // the close report is queued (sendLater); the tracker's post period (60 s) passes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        AppRun.waitFor("the close report", 10000, () -> closeReport(events) != null);
        assertEquals("1", closeReport(events).get("ad_complete").getAsString());
    }

    /** The params of the first reward-ad close report (it carries ad_complete) after index from. */
    private static JsonObject closeReport(int from) {
        java.util.List<JsonObject> events = AppRun.server().trackerEvents();
        for (JsonObject e : events.subList(from, events.size())) {
            JsonObject event = e.getAsJsonObject("event");
            JsonObject params = event.has("params") && event.get("params").isJsonObject() ? event.getAsJsonObject("params") : null;
            if (event.has("page") && "ad_reward".equals(event.get("page").getAsString()) && params != null && params.has("ad_complete")) {
                return params;
            }
        }
        return null;
    }
}
