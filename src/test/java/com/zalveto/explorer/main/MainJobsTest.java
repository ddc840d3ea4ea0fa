/*
 * Tests the main screen from launch: the first-run tips and guide, the server-chosen tab list, tab
 * clicks and selection colours, the splash start and the once-a-day timer dialog. The server
 * behind AppRun.server() is shared by every test, so each test that changes a setConfig value puts
 * the default back in a finally block. The helpers work together: loginAgain() closes dialogs and
 * switches the user, readToday() reports reading straight to the server, timerDialogs() counts the
 * shown timer dialogs, and shownTab() asserts that exactly one tab page is visible.
 */
package com.zalveto.explorer.main;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalveto.account.login.WxDialog;
import com.zalveto.explorer.AppRun;
import com.zalveto.explorer.R;
import com.zalveto.explorer.dialog.timer.TimerDoubleDialog;
import com.zalveto.explorer.startPage.GuideFragment;
import com.zalveto.explorer.startPage.SplashAdFragment;
import com.zalveto.explorer.startPage.TipsDialog;
import com.zalveto.framework.common.utils.LoginChecker;
import com.zalveto.framework.utils.CacheStore;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The main screen, its start page and the dialog services, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    static {
        AppRun.server();
    }

    @Test
    public void newUserSeesTipsThenGuideWhoseWithdrawLogsInToTheMainScreen() {
        // A value unlike the default "1.00" lets the test tell the server's amount apart from
        // anything set locally.
        AppRun.server().setConfig("new_welfare_rmb", "2.50");
        try {
            // Each test builds a fresh MainActivity, so this flow runs as a first start: the guide
            // fragment with the tips dialog over it.
            newUserStart();
        } finally {
            AppRun.server().setConfig("new_welfare_rmb", "1.00");
        }
    }

    private static void newUserStart() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppRun.launcher()).setup().get();
        List<String> tabs = new ArrayList<>();
        AppRun.visibleTexts(main.findViewById(R.id.main_bottom_layout), tabs);
        // With the default tab list "0,1,2,3,4", all five labels show in this order.
        assertEquals(Arrays.asList("首页", "刮刮卡", "小视频", "任务", "我的"), tabs);
        Fragment start = main.getSupportFragmentManager().findFragmentById(R.id.fl_start_content);
        assertTrue(start instanceof GuideFragment);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof TipsDialog && tips.isShowing());

        tips.findViewById(R.id.tv_agree).performClick();
        AppRun.settle(100);
        assertFalse(tips.isShowing());
        // Agreeing is stored under key_user_has_agree, which the test reads back from CacheStore.
        assertTrue(CacheStore.getBoolean("key_user_has_agree", false));
        TextView amount = start.getView().findViewById(R.id.packet_amount);
        // The amount arrives asynchronously, so the test polls until the text reads exactly 2.50.
        AppRun.waitFor("the amount from the server", 5000, () -> "2.50".equals(amount.getText().toString()));

        // WeChat is installed before the withdraw tap, so the login goes through the WeChat dialog
        // tapped next.
        AppRun.installWeChat();
        start.getView().findViewById(R.id.withDrawLayout).performClick();
        AppRun.waitFor("the login dialog", 5000, () -> ShadowDialog.getLatestDialog() instanceof WxDialog);
        Dialog login = ShadowDialog.getLatestDialog();
        login.findViewById(R.id.fl_wx_login).performClick();
        AppRun.weChatAnswers(main, 0, "guide-user");
        // The start page closes by removing its fragment; the container is then expected to be
        // GONE as well.
        AppRun.waitFor("the start page to close", 10000,
                () -> main.getSupportFragmentManager().findFragmentById(R.id.fl_start_content) == null);
        assertFalse(login.isShowing());
        assertEquals(View.GONE, main.findViewById(R.id.fl_start_content).getVisibility());
        // After the guide, the main screen opens on the short-video tab.
        assertEquals("ShortVideoHomeFragment", shownTab(main));
        // the login's cold start, with the user's token, ends in the day's shop guide
        AppRun.waitFor("the cold start's shop guide", 5000,
                () -> ShadowDialog.getLatestDialog().getClass().getSimpleName().equals("HomeGuideShopDialog"));
    }

    @Test
    public void dialogsTakeANullListenerAsNone() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppRun.launcher()).setup().get();
        Dialog tips = ShadowDialog.getLatestDialog();
        // A null dismiss listener must not stop the agree button from closing the dialog.
        tips.setOnDismissListener(null);
        tips.findViewById(R.id.tv_agree).performClick();
        AppRun.settle(100);
        assertFalse(tips.isShowing());

        // A second TipsDialog with a null show listener must still show.
        Dialog again = new TipsDialog(main);
        again.setOnShowListener(null);
        again.show();
        AppRun.settle(100);
        assertTrue(again.isShowing());
    }

    @Test
    public void theServersTabListChoosesTheTabsShown() {
        // The list selects tabs by index in the default order: "0,2,4" keeps the first, third and
        // fifth labels, so the scratch-card tab (index 1) becomes GONE.
        AppRun.server().setConfig("tabs", "0,2,4");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class, AppRun.launcher()).setup().get();
            View scratch = main.findViewById(R.id.main_bottom_tab_scratch_card);
            // The list comes from the server asynchronously; the scratch tab going GONE shows that
            // it has been applied.
            AppRun.waitFor("the tab list", 5000, () -> scratch.getVisibility() == View.GONE);
            List<String> tabs = new ArrayList<>();
            AppRun.visibleTexts(main.findViewById(R.id.main_bottom_layout), tabs);
            assertEquals(Arrays.asList("首页", "小视频", "我的"), tabs);
        } finally {
            AppRun.server().setConfig("tabs", "0,1,2,3,4");
        }
    }

    @Test
    public void aChangedTabListAfterATapMovesToTheShortVideoTab() {
        // the server's answers reach the main thread only when let through: the user taps first
        TestScheduler held = new TestScheduler();
        // Every main-thread scheduler requested through RxAndroid is replaced by held, so server
        // answers wait until triggerActions() runs.
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> held);
        AppRun.server().setConfig("tabs", "0,2,3,4");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class, AppRun.launcher()).setup().get();
            // The tap happens while the answers are held, so TaskFragment shows before the new
            // list "0,2,3,4" arrives.
            main.findViewById(R.id.main_bottom_tab_get_money).performClick();
            assertEquals("TaskFragment", shownTab(main));
            View scratch = main.findViewById(R.id.main_bottom_tab_scratch_card);
            AppRun.waitFor("the tab list", 5000, () -> {
                // Each poll releases the queued main-thread work; once the list applies, the shown
                // tab is expected to move to short video.
                held.triggerActions();
                return scratch.getVisibility() == View.GONE;
            });
            assertEquals("ShortVideoHomeFragment", shownTab(main));
        } finally {
            // The normal main-thread scheduler is put back so later tests are not held.
            RxAndroidPlugins.reset();
            AppRun.server().setConfig("tabs", "0,1,2,3,4");
        }
    }

    @Test
    public void tappingEachTabShowsItsPageMyNeedsLoginAndBackTwiceExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppRun.launcher()).setup().get();
        // Agree to the first-run tips so that taps reach the tabs.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        AppRun.settle(500);
        assertEquals("ShortVideoHomeFragment", shownTab(main));
        View scratchDot = main.findViewById(R.id.main_bottom_tab_scratch_card).findViewById(R.id.red_red_dot);
        // The scratch-card red dot shows before that tab is visited; the loop's visit to it is
        // expected to hide it.
        assertEquals(View.VISIBLE, scratchDot.getVisibility());
        main.findViewById(R.id.main_bottom_tab_my).performClick();
        // When logged out, the My tab opens the WeChat login instead of switching, so the shown
        // tab stays on short video.
        AppRun.waitFor("the login dialog", 5000, () -> ShadowDialog.getLatestDialog() instanceof WxDialog);
        assertEquals("ShortVideoHomeFragment", shownTab(main));
        ShadowDialog.getLatestDialog().findViewById(R.id.img_close).performClick();
        AppRun.login(main, "tabs-user");

        int[] ids = {R.id.main_bottom_tab_main, R.id.main_bottom_tab_scratch_card, R.id.main_bottom_tab_short_video,
                R.id.main_bottom_tab_get_money, R.id.main_bottom_tab_my};
        // The scratch-card and get-money tabs both show TaskFragment.
        String[] pages = {"HomeFragment", "TaskFragment", "ShortVideoHomeFragment", "TaskFragment", "PersonFragment"};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            AppRun.settle(100);
            assertEquals(pages[i], shownTab(main));
            TextView name = main.findViewById(ids[i]).findViewById(R.id.tv_tab_name);
            // The selected label colour is white_80 on the short-video tab (i == 2) and main_color
            // on every other tab.
            int selected = main.getResources().getColor(i == 2 ? R.color.white_80 : R.color.main_color);
            assertEquals(selected, name.getCurrentTextColor());
        }
        assertEquals(View.GONE, scratchDot.getVisibility());

        // Dialogs are closed first so that both back presses reach the activity: the first leaves
        // it running and the second finishes it.
        closeDialogs();
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void loggedInStartGoesThroughTheSplashToTheMainScreen() {
        AppRun.server().setConfig("splash_ad_switch", "1");
        try {
            ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, AppRun.launcher()).setup();
            AppRun.login(first.get(), "splash-user");
            // The first start caches the splash model under key_splash_ad_model; the second start
            // needs it to choose the splash.
            AppRun.waitFor("the splash switch", 5000, () -> CacheStore.getString("key_splash_ad_model", null) != null);
            closeDialogs();
            first.pause().stop().destroy();

            // A second start with a logged-in user and the switch on shows SplashAdFragment
            // instead of the guide.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, AppRun.launcher()).setup().get();
            Fragment start = main.getSupportFragmentManager().findFragmentById(R.id.fl_start_content);
            assertTrue(start instanceof SplashAdFragment);
            ViewGroup ad = start.getView().findViewById(R.id.fl_ad_content);
            // One child in fl_ad_content means the ad view has been placed.
            AppRun.waitFor("the splash ad", 5000, () -> ad.getChildCount() == 1);
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // the ad's time runs out
            AppRun.waitFor("the splash to close", 10000,
                    () -> main.getSupportFragmentManager().findFragmentById(R.id.fl_start_content) == null);
            assertEquals(View.GONE, main.findViewById(R.id.fl_start_content).getVisibility());
            assertEquals("ShortVideoHomeFragment", shownTab(main));
        } finally {
            AppRun.server().setConfig("splash_ad_switch", "0");
        }
    }

    @Test
    public void timerDoubleDialogShowsAtMostOnceADayPerUser() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppRun.launcher()).setup().get();
        // timer-b and timer-c each report one read today; timer-a does not read.
        for (String reader : new String[]{"timer-b", "timer-c"}) {
            loginAgain(main, reader);
            readToday(); // yesterday's reading makes today a double-reward day
        }
        AppRun.settle(1500); // the login's timer init answers before the day changes
        // 86400 seconds moves the server's clock forward one day, so the reads above fall on
        // yesterday.
        AppRun.server().advanceClock(86400);
        loginAgain(main, "timer-a"); // sees the day's shop guide, no double reward
        // timer-a did not read yesterday, so no double-reward dialog is expected.
        assertEquals(0, timerDialogs());

        loginAgain(main, "timer-b"); // the login event starts the timer init
        AppRun.waitFor("the double-reward dialog", 15000, () -> timerDialogs() == 1);
        loginAgain(main, "timer-c");
        AppRun.waitFor("the other user's dialog", 15000, () -> timerDialogs() == 2);
        loginAgain(main, "timer-c");
        AppRun.settle(2000);
        // The second login as timer-c adds no dialog, so the count stays at 2: once a day for each
        // user.
        assertEquals(2, timerDialogs());
    }

    /** Closes what is showing, logs out (LoginChecker.resetUserInfo) and logs in again as code. */
    private static void loginAgain(MainActivity main, String code) {
        // Work from the last login gets time to settle before its dialogs are closed and the user
        // changes.
        AppRun.settle(1500);
        closeDialogs();
        // The stored user is cleared first, so the next login comes from a logged-out state and
        // fires a fresh login event.
        LoginChecker.resetUserInfo();
        AppRun.login(main, code);
    }

    private static int timerDialogs() {
        // ShadowDialog.getShownDialogs() also keeps dismissed dialogs, so the count only grows
        // during a test, even though closeDialogs() dismisses between logins.
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            n += d instanceof TimerDoubleDialog ? 1 : 0;
        }
        return n;
    }

    /** The user closes what dialogs are showing (e.g. the shop guide a cold start shows). */
    private static void closeDialogs() {
        // Only dialogs still showing are dismissed; the shown-dialog list also holds closed ones.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                d.dismiss();
            }
        }
        AppRun.settle(100);
    }

    /** The logged-in user reads one timer round today (what the reading timer reports). */
    private static void readToday() throws Exception {
        // The report is sent as the current user through that user's token header.
        String token = LoginChecker.getToken();
        HttpURLConnection c = (HttpURLConnection) new URL(AppRun.server().url()
                + "v1/readtimer/report?content_id=1&content_type=news").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("token", token);
        c.setDoOutput(true);
        // Closing the output stream sends the empty POST body.
        c.getOutputStream().close();
        assertEquals(200, c.getResponseCode());
    }

    /** The one tab page showing in fl_home_content. */
    private static String shownTab(MainActivity main) {
        String shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getId() == R.id.fl_home_content) {
                // A second visible fragment in fl_home_content fails the test, so the result names
                // the only tab page shown.
                assertNull(shown);
                shown = f.getClass().getSimpleName();
            }
        }
        return shown;
    }
}
