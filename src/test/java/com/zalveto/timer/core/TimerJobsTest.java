/*
 * Exercises the reading ring under Robolectric's paused main looper. start() logs a user in, and
 * openNewsDetail builds DetailActivity from the intent that WebUtils started. pageMove stands for
 * reading, and idle moves the clock forward. Results are read from the ring's Lottie progress, the
 * server's coins and the dialogs shown. Each activity is built through open(), so closeAndRestore
 * can close them all and reset the two server settings that some tests change.
 */
package com.zalveto.timer.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.zalveto.explorer.AppRun;
import com.zalveto.explorer.main.MainActivity;
import com.zalveto.framework.common.utils.LoginChecker;
import com.zalveto.framework.common.utils.WebUtils;
import com.zalveto.framework.utils.CacheStore;
import com.zalveto.framework.utils.ScreenUtil;
import com.zalveto.home.dialog.RewardSuccessDialog;
import com.zalveto.home.news.detail.DetailActivity;
import com.zalveto.home.news.detail.DetailJs;
import com.zalveto.timer.R;
import com.zalveto.timer.dialog.GoldEggDialog;
import com.zalveto.timer.view.TimerView;
import com.zalveto.timer.view.TipsView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reading timer: the ring that news detail and the video feed start through NewsTimerUtil,
 * its rounds reported to the stand-in server, the golden egg paid after the reward ad, the drag.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerJobsTest {

    static {
        // Runs at class load, before any test builds an activity.
        AppRun.server();
    }

    /**
     * The activities a test opened, closed after it (a page left open keeps the ring and its
     * subscriptions).
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeAndRestore() {
        // Works from the last opened activity backwards, so a detail page is destroyed before the
        // main activity beneath it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        AppRun.settle(300);
        // Puts back the values the other tests rely on: an egg every 5 rounds and 30-second
        // rounds.
        AppRun.server().setConfig("golden_every", "5");
        AppRun.server().setConfig("timer_round_seconds", "30");
    }

    @Test
    public void newsDetailRingAdvancesWhileReadingAndPausesWhenLeaving() {
        MainActivity main = start("timer-news");
        ActivityController<DetailActivity> detail = openNewsDetail(main, "n1001");
        TimerView ring = ring(detail.get());
        assertEquals(View.VISIBLE, ring.getVisibility());
        idle(3);
        // Three seconds of reading must move the ring past 5 % of its animation.
        assertTrue(progress(ring) > 0.05f);
        // Without reading (no page move) the ring halts after the server's count-down of 5 s.
        idle(4);
        float halted = progress(ring);
        idle(4);
        // After 7 seconds without a page move, 4 more seconds must leave the progress exactly
        // where it stood; the delta is 0.
        assertEquals(halted, progress(ring), 0f);
        pageMove(detail);
        idle(2);
        float read = progress(ring);
        assertTrue(read > halted);
        // Leaving takes the ring away; coming back goes on from where it stood.
        detail.pause();
        AppRun.settle(300);
        // Pausing the detail removes the ring from its view tree.
        assertNull(ring(detail.get()));
        detail.resume();
        AppRun.waitFor("the ring again", 5000, () -> ring(detail.get()) != null && ring(detail.get()).getVisibility() == View.VISIBLE);
        idle(1);
        // On resume the ring carries on from its earlier progress and is not reset to zero.
        assertTrue(progress(ring(detail.get())) > read);
    }

    @Test
    public void fullRoundIsCreditedAndTheGoldEggPaysAfterTheAd() {
        // One egg per round and 10-second rounds, so the first credited round also brings the egg.
        AppRun.server().setConfig("golden_every", "1");
        AppRun.server().setConfig("timer_round_seconds", "10");
        MainActivity main = start("timer-round");
        String token = LoginChecker.getToken();
        ActivityController<DetailActivity> detail = openNewsDetail(main, "n1002");
        // Up to 5 page moves, each followed by 4 seconds (at most about 20 simulated seconds),
        // stopping as soon as any coins are credited.
        for (int i = 0; i < 5 && AppRun.server().coinsOf(token) == 0; i++) {
            pageMove(detail);
            idle(4);
        }
        assertEquals(10, AppRun.server().coinsOf(token));
        AppRun.waitFor("the gold egg", 5000, () -> ShadowDialog.getLatestDialog() instanceof GoldEggDialog);
        Dialog egg = ShadowDialog.getLatestDialog();
        assertEquals("+10金币", ((TextView) egg.findViewById(R.id.tv_get_gold)).getText().toString());
        egg.findViewById(R.id.tv_look_ad).performClick();
        AppRun.settle(500);
        // Gives the reward ad 20 simulated seconds to play out after its button is tapped.
        idle(20);
        // The first round gave 10 coins, so 60 means the egg added 50.
        AppRun.waitFor("the golden coins", 5000, () -> AppRun.server().coinsOf(token) == 60);
        AppRun.waitFor("the reward dialog", 5000, () -> ShadowDialog.getLatestDialog() instanceof RewardSuccessDialog
                && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void goldEggAnnouncedByARoundsReportComesAtTheEndOfTheNextRound() {
        // An egg every 3 rounds, of 10 seconds each.
        AppRun.server().setConfig("golden_every", "3");
        AppRun.server().setConfig("timer_round_seconds", "10");
        MainActivity main = start("timer-egg");
        String token = LoginChecker.getToken();
        ActivityController<DetailActivity> detail = openNewsDetail(main, "n1004");
        // round 2's report announces the egg; the ring's coin animation ends and takes it on
        for (int i = 0; i < 15 && AppRun.server().coinsOf(token) < 30; i++) {
            pageMove(detail);
            idle(4);
        }
        // 30 coins is three rounds at 10 each. The later 80 is those 30 plus the egg's 50.
        assertEquals(30, AppRun.server().coinsOf(token));
        AppRun.waitFor("the gold egg", 5000, () -> ShadowDialog.getLatestDialog() instanceof GoldEggDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_look_ad).performClick();
        AppRun.settle(500);
        idle(20);
        AppRun.waitFor("the golden coins", 5000, () -> AppRun.server().coinsOf(token) == 80);
    }

    @Test
    public void laterRoundsBringTheChallengeWheelAndCardDialogs() {
        // golden_every 100 keeps the egg out of these few rounds, and 5-second rounds let up to 80
        // one-second steps reach three dialogs.
        AppRun.server().setConfig("golden_every", "100");
        AppRun.server().setConfig("timer_round_seconds", "5");
        MainActivity main = start("timer-dialogs");
        ActivityController<DetailActivity> detail = openNewsDetail(main, "n1005");
        // reading on (a page move each simulated second); each report's answer brings what follows
        List<String> dialogs = new ArrayList<>();
        for (int i = 0; i < 80 && dialogs.size() < 3; i++) {
            pageMove(detail);
            idle(1);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Each timer dialog is dismissed as soon as it is recorded. It stays in
                // Robolectric's shown list, but isShowing keeps it from being counted again.
                if (dialog.isShowing() && dialog.getClass().getName().startsWith("com.zalveto.timer.dialog")) {
                    dialogs.add(dialog.getClass().getSimpleName());
                    dialog.dismiss();
                }
            }
        }
        assertEquals("[ChallengeDialog, TurnplateDialog, VideoTaskCompleteDialog]", dialogs.toString());
    }

    @Test
    public void roundWithoutLoginAsksToLogInAndReportsNothing() {
        AppRun.server().setConfig("timer_round_seconds", "10");
        // No login here. The activity still goes through open(), so it is closed after the test.
        MainActivity main = open(Robolectric.buildActivity(MainActivity.class, AppRun.launcher()).setup()).get();
        AppRun.settle(1000);
        // Counted before reading, so the check afterwards shows that no round was reported for
        // this user.
        int rounds = rounds();
        ActivityController<DetailActivity> detail = openNewsDetail(main, "n1003");
        for (int i = 0; i < 3; i++) {
            pageMove(detail);
            idle(4);
        }
        List<String> texts = new ArrayList<>();
        AppRun.visibleTexts(tips(detail.get()), texts);
        assertEquals("[登录后阅读可领金币]", texts.toString());
        assertEquals(rounds, rounds());
    }

    @Test
    public void playingVideoShowsTheRingWhichCanBeDragged() {
        MainActivity main = start("timer-video");
        // The feed's first video waits behind the mobile-network tip until the user taps play.
        AppRun.waitFor("the play button", 8000, () -> main.findViewById(com.zalveto.home.R.id.playImg) != null
                && main.findViewById(com.zalveto.home.R.id.playImg).getVisibility() == View.VISIBLE);
        main.findViewById(com.zalveto.home.R.id.playImg).performClick();
        AppRun.settle(1000);
        AppRun.waitFor("the ring", 5000, () -> ring(main) != null && ring(main).getVisibility() == View.VISIBLE);
        TimerView ring = ring(main);
        idle(3);
        assertTrue(progress(ring) > 0.05f);
        // Dragged to the right half, the ring snaps to the right edge and keeps its place.
        int top = ((FrameLayout.LayoutParams) ring.getLayoutParams()).topMargin;
        int x = ((FrameLayout.LayoutParams) ring.getLayoutParams()).leftMargin + ring.getWidth() / 2;
        int y = top + ring.getHeight() / 2;
        AppRun.touch(ring, MotionEvent.ACTION_DOWN, x, y);
        // Drags 200 pixels right and 100 up. Its release point lies in the right half, so the ring
        // snaps to the right edge.
        AppRun.touch(ring, MotionEvent.ACTION_MOVE, x + 200, y - 100);
        idle(1);
        AppRun.touch(ring, MotionEvent.ACTION_UP, x + 200, y - 100);
        // For example, with a screen 1080 wide and a ring 150 wide, the left margin becomes 930,
        // and that value is saved under the x key.
        int right = ScreenUtil.getScreenWidth(main) - ring.getWidth();
        assertEquals(right, ((FrameLayout.LayoutParams) ring.getLayoutParams()).leftMargin);
        assertEquals(right, CacheStore.getInt("read_timer_position_x_1", 0));
        assertEquals(top - 100, CacheStore.getInt("read_timer_position_y_1", 0));
        // A slow drag, each step under the touch slop, carries the ring as far.
        x = right + ring.getWidth() / 2;
        y = top - 100 + ring.getHeight() / 2;
        AppRun.touch(ring, MotionEvent.ACTION_DOWN, x, y);
        // Ten moves of 10 pixels each, 100 in all, bring the saved y from top - 100 back to top.
        for (int i = 1; i <= 10; i++) {
            AppRun.touch(ring, MotionEvent.ACTION_MOVE, x, y + 10 * i);
        }
        idle(1);
        AppRun.touch(ring, MotionEvent.ACTION_UP, x, y + 100);
        assertEquals(top, CacheStore.getInt("read_timer_position_y_1", 0));
        // Leaving the video tab releases the ring.
        main.findViewById(com.zalveto.explorer.R.id.main_bottom_tab_main).performClick();
        AppRun.settle(300);
        // Switching to the main tab removes the ring from the activity's content.
        assertNull(ring(main));
    }

    private <T extends Activity> ActivityController<T> open(ActivityController<T> controller) {
        opened.add(controller);
        return controller;
    }

    /**
     * The rounds the stand-in server credited, over all users.
     */
    private static int rounds() {
        // Counts the occurrences of "read_timer:" in the snapshot's text. With limit -1, split
        // keeps trailing empty parts, so n occurrences always give n + 1 parts. For example, "x
        // read_timer:a read_timer:" splits into 3 parts and gives 2.
        return AppRun.server().snapshot().toString().split("read_timer:", -1).length - 1;
    }

    private MainActivity start(String code) {
        MainActivity main = open(Robolectric.buildActivity(MainActivity.class, AppRun.launcher()).setup()).get();
        AppRun.settle(3000);
        AppRun.login(main, code);
        AppRun.settle(1000);
        return main;
    }

    /**
     * Opens the article as the news feed does (WebUtils.openNewsDetail) and plays the web view's
     * part: the page reports 100 %.
     */
    private ActivityController<DetailActivity> openNewsDetail(Activity main, String id) {
        // Drains the intents the start queued, so the next call returns the detail intent that
        // openNewsDetail is about to start.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drops what the start opened
        }
        WebUtils.openNewsDetail(main, AppRun.server().url() + "content/" + id + "/news");
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<DetailActivity> detail = open(Robolectric.buildActivity(DetailActivity.class, intent).setup());
        WebView web = detail.get().findViewById(com.zalveto.explorer.R.id.q_web_view);
        // Reporting 100 % progress through the chrome client is what brings the ring up; the wait
        // below depends on it.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        AppRun.waitFor("the ring", 5000, () -> ring(detail.get()) != null && ring(detail.get()).getVisibility() == View.VISIBLE);
        return detail;
    }

    /**
     * The page's swipe script calls detail.pageMove (DetailJs).
     */
    private static void pageMove(ActivityController<DetailActivity> detail) {
        WebView web = detail.get().findViewById(com.zalveto.explorer.R.id.q_web_view);
        ((DetailJs) shadowOf(web).getJavascriptInterface("detail")).pageMove("up");
        AppRun.settle(200);
    }

    private static void idle(int seconds) {
        // Runs the main looper's tasks that fall due in the given simulated seconds, then settles
        // for 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        AppRun.settle(100);
    }

    private static float progress(TimerView ring) {
        // Lottie progress runs from 0 to 1, so the 0.05 checks above mean 5 % of the ring's
        // animation.
        return ((LottieAnimationView) ring.findViewById(R.id.img_loading)).getProgress();
    }

    private static TimerView ring(Activity activity) {
        return AppRun.find(activity.findViewById(android.R.id.content), TimerView.class);
    }

    private static TipsView tips(Activity activity) {
        return AppRun.find(activity.findViewById(android.R.id.content), TipsView.class);
    }
}
