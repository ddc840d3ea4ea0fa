/*
 * Logs a user in, waits for the feed's ad request, then opens search from the home tab. On the
 * StubServer it checks the ad request for location 100079 and its page visit and expose reports.
 * It then taps the ad and checks the opened page and the CPM and fee reports. Reports come from
 * background work, so each check polls through AppRun.waitFor, and every lookup scans only reports
 * added after this test's mark.
 */
package com.zalveto.ad.popcorn;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalveto.explorer.AppRun;
import com.zalveto.explorer.main.MainActivity;
import com.zalveto.framework.common.utils.LoginChecker;
import com.zalveto.search.R;
import com.zalveto.search.detail.SearchDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search page's Popcorn ad comes from the stand-in ad server (PopcornAdServiceImpl through
 * RepositoryManager.hostFor); its page visit, expose, CPM click and fee reports arrive there.
 */
@RunWith(RobolectricTestRunner.class)
public class PopcornAdTest {

    static {
        // Starting the server in the static block sets explorer.server before any activity is
        // built.
        AppRun.server();
    }

    /** Where this test's reports begin on the (shared) server. */
    private int first;

    /**
     * Runs before each test, so lookups never see reports left by another test in this JVM.
     */
    @Before
    public void markServer() {
        first = AppRun.server().popcornReports().size();
    }

    /**
     * Returns the first report after first whose kind matches and whose params hold locId under
     * locKey. The key name differs by kind (locid, alid, ali). Returns null while none has
     * arrived, which the waits poll on.
     */
    private JsonObject report(String kind, String locKey, String locId) {
        List<JsonObject> reports = AppRun.server().popcornReports();
        for (JsonObject r : reports.subList(first, reports.size())) {
            if (kind.equals(r.get("kind").getAsString())
                    && locId.equals(r.getAsJsonObject("params").get(locKey).getAsString())) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void searchPageShowsThePopcornAdFromTheServerAndReportsItThere() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppRun.launcher()).setup().get();
        AppRun.login(main, "popcorn");
        // the short-video feed took the first two ads of this client at start
        AppRun.waitFor("the feed's ads", 10000, () -> report("request", "locid", "100074") != null);
        main.findViewById(com.zalveto.explorer.R.id.main_bottom_tab_main).performClick();
        AppRun.waitFor("home tab", 5000, () -> main.findViewById(R.id.tv_search) != null);
        main.findViewById(R.id.tv_search).performClick();
        // The search tap only records an intent. Building SearchDetailActivity from that intent
        // plays Android's part in starting it.
        SearchDetailActivity search = Robolectric.buildActivity(SearchDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        AppRun.waitFor("the ad", 10000, () -> search.findViewById(R.id.fl_ad_content) != null);
        JsonObject request = report("request", "locid", "100079");
        assertEquals("[503,599]", request.get("items").toString()); // the next ad and the bottom one
        assertEquals("周边好去处一网打尽", ((TextView) search.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(report("page_visit", "alid", "100079") != null);
        AppRun.waitFor("the expose report", 5000, () -> report("expose", "ali", "100079") != null);
        // The expose report carries the ad's mi value, which the fee report below must repeat.
        assertEquals("90503", report("expose", "ali", "100079").get("mi").getAsString());

        // a tap opens the ad's page, and the CPM click and the fee go to the ad server
        View ad = search.findViewById(R.id.fl_ad_content);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point (40, 20) and the same time make a tap on the ad view.
        ad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 20, 0));
        ad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 40, 20, 0));
        // The ad's page opens as a started activity whose webview_url extra points at the server.
        String page = shadowOf(search).getNextStartedActivity().getStringExtra("webview_url");
        assertTrue(page, page.startsWith(AppRun.server().url() + "h5/ad?item=trip&"));
        AppRun.waitFor("the fee report", 5000, () -> report("cpm", "ali", "100079") != null
                && feeReport() != null);
        JsonObject fee = feeReport();
        assertEquals(LoginChecker.getMemberId(), fee.get("member_id").getAsString());
        assertEquals("90503", fee.get("mi").getAsString());
        assertEquals(AppRun.server().url() + "h5/ad?item=trip&from=feed", fee.get("target").getAsString());
    }

    private JsonObject feeReport() {
        List<JsonObject> reports = AppRun.server().popcornReports();
        for (JsonObject r : reports.subList(first, reports.size())) {
            // Unlike the other kinds, a fee report holds loc_id at its top level rather than
            // inside params, so report() cannot find it.
            if ("fee".equals(r.get("kind").getAsString()) && "100079".equals(r.get("loc_id").getAsString())) {
                return r;
            }
        }
        return null;
    }
}
