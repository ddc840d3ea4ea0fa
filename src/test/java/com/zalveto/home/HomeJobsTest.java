/*
 * Runs the home tab against the test server. openHomeTab starts MainActivity, logs in a fresh user
 * and switches to the home tab; it then finds HomeFragment's view, waits for the five nav items
 * and dismisses any dialogs left from the start. Tests read nav items from rcvHome by adapter
 * position, measure lucky bag rewards through the server's coin balance for the login token, and
 * check the intents the nav items start. resetServer puts back the lucky bag hours and any clock
 * shift after every test, because the server is shared across tests.
 */
package com.zalveto.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zalveto.explorer.AppRun;
import com.zalveto.explorer.main.MainActivity;
import com.zalveto.framework.common.utils.LoginChecker;
import com.zalveto.home.dialog.GetDoubleGoldDialog;
import com.zalveto.home.dialog.LuckyBagDialog;
import com.zalveto.home.news.NewsActivity;
import com.zalveto.home.shortVideo.model.LuckyBagModel;
import com.zalveto.home.shortVideo.view.adapter.LuckyBagAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab (tab 0 of MainActivity) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    static {
        AppRun.server();
    }

    private MainActivity activity;
    private View home;
    /**
     * Seconds this test moved the server clock forward; it stays zero unless the countdown test
     * shifts it.
     */
    private long clockShift;

    /** Starts the app, logs a new user in and opens the home tab. */
    private void openHomeTab(String user) {
        activity = Robolectric.buildActivity(MainActivity.class, AppRun.launcher()).setup().get();
        AppRun.login(activity, user);
        activity.findViewById(com.zalveto.explorer.R.id.main_bottom_tab_main).performClick();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                // The last HomeFragment found wins; if none is attached, home stays null and
                // navs() fails.
                home = fragment.getView();
            }
        }
        AppRun.waitFor("the nav items", 10000, () -> navs().getAdapter().getItemCount() == 5);
        AppRun.settle(500);
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing()) {
                shown.dismiss(); // the user closes what the start showed (a dialog over it hides the next)
            }
        }
    }

    private RecyclerView navs() {
        return home.findViewById(R.id.rcvHome);
    }

    private View nav(int position) {
        // The item must already be bound: findViewHolderForAdapterPosition returns null for
        // positions not laid out, which is why callers wait and settle first.
        return navs().findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(View item) {
        return ((TextView) item.findViewById(R.id.tv_item_title)).getText().toString();
    }

    private static String texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        AppRun.visibleTexts(dialog.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    @After
    public void resetServer() {
        AppRun.server().setConfig("lucky_bag_hours", "0,2,4,6,8,10,12,14,16,18,20,22");
        // Undoes this test's shift; tests that never shifted the clock advance it by zero.
        AppRun.server().advanceClock(-clockShift);
    }

    @Test
    public void homeTabShowsTheServersNavsAndLuckyBagCountdown() {
        // The only bag of the day is two hours ahead: none can be opened, the nav item counts down.
        long now = AppRun.server().snapshot().get("time").getAsLong();
        int hour = Instant.ofEpochSecond(now).atZone(ZoneId.systemDefault()).getHour();
        // From 22:00 on, a bag two hours ahead would fall in the next day, so the clock moves 3 h
        // forward first; e.g. hour 23 becomes 2 and the bag is set for 4.
        clockShift = hour >= 22 ? 3 * 3600 : 0;
        AppRun.server().advanceClock(clockShift);
        // Two hours after the shifted current hour, e.g. hour 14 gives "16"; this is the day's
        // only bag hour.
        AppRun.server().setConfig("lucky_bag_hours", String.valueOf((hour + clockShift / 3600) % 24 + 2));
        openHomeTab("home-navs");
        assertEquals(Arrays.asList("看新闻", "刮刮卡", "每日任务", "天气"),
                Arrays.asList(title(nav(1)), title(nav(2)), title(nav(3)), title(nav(4))));
        String countdown = title(nav(0));
        // Whole hours to the bag minus the minutes gone, e.g. 14:30 gives 01:30:00; exactly
        // 14:00:00 gives 02:00:00.
        assertTrue(countdown, countdown.matches("0[12]:[0-5]\\d:[0-5]\\d"));
        // the "hot" mark shows only while a bag can be opened
        assertEquals(View.GONE, nav(0).findViewById(R.id.img_corner_mark).getVisibility());
    }

    @Test
    public void openingALuckyBagPaysItAndDoublingPaysAgain() {
        openHomeTab("home-lucky");
        String token = LoginChecker.getToken();
        long before = AppRun.server().coinsOf(token);
        nav(0).performClick();
        RecyclerView bags = home.findViewById(R.id.rcvLuckyBag);
        AppRun.waitFor("the lucky bag list", 10000, () -> bags.getAdapter().getItemCount() > 0
                && home.findViewById(R.id.llLuckyBagContent).getVisibility() == View.VISIBLE);
        List<LuckyBagModel> list = ((LuckyBagAdapter) bags.getAdapter()).getData();
        int open = 0;
        // Finds the first bag with status 2, the one the click below should open; if no bag has
        // that status, get throws IndexOutOfBoundsException.
        while (list.get(open).status != 2) {
            open++;
        }
        // Scrolls and settles so that the holder for this position is bound before it is clicked.
        bags.scrollToPosition(open);
        AppRun.settle(300);
        bags.findViewHolderForAdapterPosition(open).itemView.performClick();
        AppRun.waitFor("the lucky bag dialog", 10000, () -> ShadowDialog.getLatestDialog() instanceof LuckyBagDialog);
        // The coins are measured on the server, and the dialog must state that same amount.
        long amount = AppRun.server().coinsOf(token) - before;
        assertTrue(amount >= 10);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog), texts(dialog).contains("恭喜获得" + amount + "金币"));
        // double gold: the reward video plays to its end, the server doubles the bag
        dialog.findViewById(R.id.ll_dialog_double_gold).performClick();
        AppRun.settle(1000);
        // Advances 16 s so the reward video finishes before the doubled reward is asked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        AppRun.waitFor("the double gold dialog", 10000, () -> ShadowDialog.getLatestDialog() instanceof GetDoubleGoldDialog);
        // Doubling pays the amount again, e.g. before 100 and amount 25 end at 150.
        assertEquals(before + 2 * amount, AppRun.server().coinsOf(token));
    }

    @Test
    public void navItemsOpenTheirPages() {
        openHomeTab("home-pages");
        nav(4).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        // Nav item 4 opens a web page with its category and H5Version=1 in the query.
        assertEquals(AppRun.server().url() + "h5/news?category=天气速递&H5Version=1", web.getStringExtra("webview_url"));
        nav(1).performClick();
        assertEquals(NewsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
