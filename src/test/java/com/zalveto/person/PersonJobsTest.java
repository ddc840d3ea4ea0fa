/*
 * Tests the My tab for a logged-in user against the app's server: shown coins and ID, a
 * pull-to-refresh that picks up a server-side change, a refresh that fails while offline, and a
 * Popcorn banner row whose tap is reported and opens its link. setCoins changes a member's coins
 * through the server's admin path, so the test can change data between screen loads. report
 * searches the server's Popcorn reports from a given index, so each check sees only reports
 * produced after that point.
 */
package com.zalveto.person;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.zalveto.explorer.AppRun;
import com.zalveto.explorer.main.MainActivity;
import com.zalveto.framework.service.ServiceManager;
import com.zalveto.framework.user.UserInfoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The logged-in user's My tab. */
@RunWith(RobolectricTestRunner.class)
public class PersonJobsTest {

    static {
        // Runs once at class load, ahead of every test, so the server exists before any Activity
        // is built.
        AppRun.server();
    }

    /** A change made on the server (its admin path): the user's coins. */
    private static void setCoins(String memberId, long coins) throws Exception {
        try (InputStream in = new URL(AppRun.server().url() + "_admin/user?member_id=" + memberId + "&coins=" + coins).openStream()) {
            // Reading one byte makes the request go out and get an answer; the response content is
            // not used.
            in.read();
        }
    }

    @Test
    public void myTabShowsTheServersCoinsAndRefreshShowsAChange() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppRun.launcher()).setup().get();
        AppRun.settle(1000);
        AppRun.login(main, "my-page");
        String memberId = ServiceManager.getByClass(UserInfoService.class).getMemberId();
        // The coins are set before the tab opens, so its first load must already show 1234.
        setCoins(memberId, 1234);

        main.findViewById(com.zalveto.explorer.R.id.main_bottom_tab_my).performClick();
        // The My page view is inflated only after the tab is chosen, so its views are searched for
        // until they exist.
        AppRun.waitFor("my page", 5000, () -> main.findViewById(R.id.tv_coin) != null);
        TextView coin = main.findViewById(R.id.tv_coin);
        AppRun.waitFor("the coins", 5000, () -> "1234".equals(coin.getText().toString()));
        assertEquals("ID: " + memberId, ((TextView) main.findViewById(R.id.tv_member_id)).getText().toString());

        // The change is made after 1234 is shown, so only a new fetch on refresh can show 4321.
        setCoins(memberId, 4321);
        ((SmartRefreshLayout) main.findViewById(R.id.sml)).autoRefresh(); // the user pulls the list down
        AppRun.waitFor("the refreshed coins", 5000, () -> "4321".equals(coin.getText().toString()));

        // the image ad row opens its link
        main.findViewById(R.id.img_ad).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        String url = web.getStringExtra(com.zalveto.runtime.Const.WEBVIEW_URL);
        // Only the part before '?' is compared, so the query the app adds is ignored; the check
        // expects the URL to carry a query.
        assertEquals(AppRun.server().url() + "browser/index.html", url.substring(0, url.indexOf('?')));
    }

    @Test
    public void aRefreshThatFailsEnds() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppRun.launcher()).setup().get();
        AppRun.settle(1000);
        AppRun.login(main, "my-offline");
        main.findViewById(com.zalveto.explorer.R.id.main_bottom_tab_my).performClick();
        AppRun.waitFor("my page", 5000, () -> main.findViewById(R.id.tv_coin) != null);
        SmartRefreshLayout refresh = main.findViewById(R.id.sml);
        // While offline the pulled refresh must start and then end, rather than stay in the
        // Refreshing state.
        AppRun.whileOffline(() -> {
            refresh.autoRefresh(); // the user pulls the list down
            assertTrue(AppRun.runTasksUntil(() -> refresh.getState() == RefreshState.Refreshing));
            assertTrue("the failed refresh ends", AppRun.runTasksUntil(() -> refresh.getState() != RefreshState.Refreshing));
        });
    }

    @Test
    public void popcornBannerRowShowsTheServersAdAndATapOpensItsLink() {
        // Type "4" makes the server serve a Popcorn banner; the finally block puts back "1" even
        // when an assertion fails.
        AppRun.server().setConfig("paste_ad_type", "4");
        // Reports already recorded by earlier tests are skipped by starting the search at this
        // index.
        int start = AppRun.server().popcornReports().size();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class, AppRun.launcher()).setup().get();
            AppRun.settle(1000);
            AppRun.login(main, "my-banner");
            main.findViewById(com.zalveto.explorer.R.id.main_bottom_tab_my).performClick();
            // the row is bound with the server's ad once that ad has been reported seen
            AppRun.waitFor("the banner", 8000, () -> report("expose", "ali", start) != null);
            View banner = (View) main.findViewById(R.id.img_banner).getParent();
            assertTrue(banner.isShown());
            int before = AppRun.server().popcornReports().size();
            long t = SystemClock.uptimeMillis();
            // The tap is sent as a raw down and up pair 50 ms apart at (10, 10), so touch handling
            // on the row sees a real gesture.
            banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
            AppRun.waitFor("the fee report", 5000, () -> report("fee", "loc_id", before) != null);
            String url = shadowOf(main).getNextStartedActivity().getStringExtra(com.zalveto.runtime.Const.WEBVIEW_URL);
            String target = report("fee", "loc_id", before).get("target").getAsString();
            // The opened URL must begin with the target the fee report names and carry
            // canAtOnceFinish=1; the URL is the failure message.
            assertTrue(url, url.startsWith(target) && url.contains("canAtOnceFinish=1"));
        } finally {
            AppRun.server().setConfig("paste_ad_type", "1");
        }
    }

    /** The first Popcorn report of this kind for the My page's placement after the first `from` reports. */
    private static JsonObject report(String kind, String placementKey, int from) {
        List<JsonObject> reports = AppRun.server().popcornReports();
        for (JsonObject report : reports.subList(from, reports.size())) {
            JsonObject fields = report.has(placementKey) ? report : report.getAsJsonObject("params");
            if (kind.equals(report.get("kind").getAsString()) && fields.has(placementKey)
                    && "100077".equals(fields.get(placementKey).getAsString())) {
                return report;
            }
        }
        return null;
    }
}
