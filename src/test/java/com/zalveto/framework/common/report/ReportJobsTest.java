package com.zalveto.framework.common.report;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.umeng.commonsdk.utils.UMUtils;
import com.zalveto.agile.base.BaseFragmentRootView;
import com.zalveto.explorer.AppRun;
import com.zalveto.explorer.R;
import com.zalveto.explorer.main.MainActivity;
import com.zalveto.framework.common.utils.LoginChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Events the app reports (EventReporter) go through the tracker SDK stand-in to
 * BaseTrackerProvider, which uploads them to the log endpoint (on the stand-in server).
 */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    static {
        AppRun.server();
    }

    /** Where this test's events begin on the (shared) server. */
    private int first;

    @Before
    public void markServer() {
        first = AppRun.server().trackerEvents().size();
    }

    /**
     * The last recorded event (with its upload's fields) with these values, or null. (Events an
     * earlier test queued may come first: the tracker's queue lives as long as the JVM.)
     */
    private JsonObject logged(String page, String category, String action) {
        List<JsonObject> events = AppRun.server().trackerEvents();
        JsonObject found = null;
        for (JsonObject e : events.subList(first, events.size())) {
            JsonObject event = e.getAsJsonObject("event");
            if (page.equals(str(event, "page")) && category.equals(str(event, "category"))
                    && action.equals(str(event, "action"))) {
                found = e;
            }
        }
        return found;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    @Test
    public void pageViewAndClickArriveAtTheLogEndpointWithTheProvidersFields() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, AppRun.launcher()).setup().get();
        AppRun.login(activity, "tracker");
        String member = LoginChecker.getMemberId();

        activity.findViewById(R.id.main_bottom_tab_get_money).performClick();
        AppRun.waitFor("the tab click and the task page view", 10000,
                () -> logged("home", "tab_task", "click") != null && logged("task", "", "") != null);
        for (JsonObject e : new JsonObject[]{logged("home", "tab_task", "click"), logged("task", "", "")}) {
            JsonObject upload = e.getAsJsonObject("upload");
            assertEquals("octopus_explorer", str(upload, "product"));
            assertEquals(UMUtils.getUMId(RuntimeEnvironment.getApplication()), str(upload, "device_id"));
            assertFalse(str(upload, "device_id").isEmpty());
            assertEquals(member, str(e.getAsJsonObject("event"), "member_id"));
            assertEquals(member, str(e, "member")); // the upload carried the user's token
            assertEquals("normal", str(e.getAsJsonObject("event"), "type"));
        }
        assertEquals("1", logged("task", "", "").getAsJsonObject("event").getAsJsonObject("params").get("isLogin").getAsString());
    }

    @Test
    public void appEnterAndLeaveAreQueuedAndUploadedLater() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, AppRun.launcher()).setup();
        AppRun.settle(500);
        controller.pause().stop();
        // ProcessLifecycleOwner tells the app it left 700 ms after the last activity paused
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // both were queued (sendLater); the tracker's post period (60 s) passes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        AppRun.waitFor("app enter and leave", 10000, () -> logged("explorer_app", "app_leave", "app_leave") != null);
        JsonObject leave = logged("explorer_app", "app_leave", "app_leave").getAsJsonObject("event");
        JsonObject params = leave.getAsJsonObject("params");
        long entered = Long.parseLong(str(params, "enterTime"));
        // the leave carries the time of an enter that was uploaded (earlier apps' observers of the
        // process lifecycle may upload enters of their own)
        boolean enterUploaded = false;
        List<JsonObject> events = AppRun.server().trackerEvents();
        for (JsonObject e : events.subList(first, events.size())) {
            JsonObject event = e.getAsJsonObject("event");
            enterUploaded |= "app_enter".equals(str(event, "action"))
                    && String.valueOf(entered).equals(str(event.getAsJsonObject("params"), "enterTime"));
        }
        assertTrue(enterUploaded);
        assertEquals(Long.parseLong(str(params, "leave_time")) - entered, Long.parseLong(str(params, "app_use_time")));
    }

    /** A finger held still at (x, y) for 250 moves, then lifted, given to the activity. */
    private static void longPress(MainActivity activity, int x, int y) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 251; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 251 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i, action, x, y, 0);
            activity.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void longTouchesReportTheirLast200Samples() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, AppRun.launcher()).setup().get();
        AppRun.settle(300);
        View page = AppRun.find(activity.getWindow().getDecorView(), BaseFragmentRootView.class);
        View bar = activity.findViewById(R.id.main_bottom_tab_main);
        int[] at = new int[2];
        page.getLocationInWindow(at);
        longPress(activity, at[0] + page.getWidth() / 2, at[1] + page.getHeight() / 2); // the page's fragment
        bar.getLocationInWindow(at);
        longPress(activity, at[0] + bar.getWidth() / 2, at[1] + bar.getHeight() / 2); // the main screen's bar
        // the main screen reports the touch on its bar, each fragment under the finger the page's
        List<String> samples = new ArrayList<>();
        AppRun.waitFor("the touch reports", 10000, () -> {
            samples.clear();
            List<JsonObject> events = AppRun.server().trackerEvents();
            for (JsonObject e : events.subList(first, events.size())) {
                JsonObject event = e.getAsJsonObject("event");
                if ("monitor_touch".equals(str(event, "category"))) {
                    String data = str(event.getAsJsonObject("params"), "touch_motion_event");
                    int bytes = Base64.decode(data.substring(6, data.length() - 1), Base64.NO_PADDING).length;
                    samples.add(str(event, "page") + " " + (bytes - 1) / 8);
                }
            }
            return samples.size() >= 3;
        });
        assertTrue(samples.contains("home 200"));
        for (String report : samples) {
            assertTrue(report, report.endsWith(" 200"));
        }
    }
}
