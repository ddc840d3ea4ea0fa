/*
 * Drives the news flow end to end under Robolectric against the server reached through AppRun. The
 * test logs in on the main screen, opens the home tab's second nav item, follows the list page's
 * first content link into a detail page, then swipes until the reading timer is paid. Robolectric
 * records started intents without launching them, so each next screen is built by hand from the
 * previous screen's getNextStartedActivity. Each screen built through open is kept in opened so
 * close can tear it down after the test.
 */
package com.zalveto.home.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalveto.explorer.AppRun;
import com.zalveto.explorer.main.MainActivity;
import com.zalveto.framework.common.utils.LoginChecker;
import com.zalveto.home.R;
import com.zalveto.home.news.detail.DetailActivity;
import com.zalveto.home.news.detail.DetailJs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news screen (home nav "看新闻") and a news detail page with its reading timer. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    static {
        // Runs once when the class loads, ahead of every test, so the server object the tests read
        // from exists before the first Activity is built.
        AppRun.server();
    }

    /** The pages the test opened, closed after it as Android would (the reading timer lets them go). */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Records the controller for close and returns it unchanged, so a call can chain setup().get()
     * straight onto it.
     */
    private <T extends Activity> ActivityController<T> open(ActivityController<T> controller) {
        opened.add(controller);
        return controller;
    }

    @After
    public void close() {
        // Walks the list backwards, so the detail page is destroyed before the news list and the
        // main screen that started it, as a back stack unwinds.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        AppRun.settle(300);
    }

    private static String fetch(String url) throws IOException {
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // response as one token; an empty body makes next() throw NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }

    @Test
    public void aNewsDetailOpensFromTheNewsListAndDrivesTheReadingTimer() throws IOException {
        MainActivity main = open(Robolectric.buildActivity(MainActivity.class, AppRun.launcher()).setup()).get();
        AppRun.login(main, "news-reader");
        String token = LoginChecker.getToken();
        // A dialog may be up after login; it is dismissed only when one exists and is showing, so
        // the tab click reaches the main screen.
        Dialog shown = ShadowDialog.getLatestDialog();
        if (shown != null && shown.isShowing()) {
            shown.dismiss();
        }
        main.findViewById(com.zalveto.explorer.R.id.main_bottom_tab_main).performClick();
        RecyclerView navs = main.findViewById(R.id.rcvHome);
        // Exactly 5 nav items must be bound before positions are read; position 1 is then checked
        // against its title text before it is clicked.
        AppRun.waitFor("the nav items", 10000, () -> navs.getAdapter().getItemCount() == 5);
        // findViewHolderForAdapterPosition returns null for a position not yet laid out, so the
        // list is given time to lay out first.
        AppRun.settle(300);
        View newsNav = navs.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("看新闻", ((TextView) newsNav.findViewById(R.id.tv_item_title)).getText().toString());
        newsNav.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        NewsActivity news = open(Robolectric.buildActivity(NewsActivity.class, intent).setup()).get();
        WebView list = AppRun.find(news.getWindow().getDecorView(), WebView.class);
        ShadowWebView listShadow = shadowOf(list);
        // the channel's list page comes from the content service's feed address
        String listUrl = AppRun.server().url() + "h5/news";
        AppRun.waitFor("the news list page", 10000, () -> listUrl.equals(listShadow.getLastLoadedUrl()));
        // the user taps the list's first news item: the web view asks the page client
        Matcher link = Pattern.compile("href=\"([^\"]*/content/[^\"]*)\"").matcher(fetch(listUrl));
        assertTrue(link.find());
        String detailUrl = link.group(1);
        // A true result means the page client handled the link itself, here by starting an
        // Activity, instead of letting the list web view load it.
        assertTrue(listShadow.getWebViewClient().shouldOverrideUrlLoading(list, detailUrl));
        Intent open = shadowOf(news).getNextStartedActivity();
        DetailActivity detail = open(Robolectric.buildActivity(DetailActivity.class, open).setup()).get();
        WebView page = AppRun.find(detail.getWindow().getDecorView(), WebView.class);
        ShadowWebView pageShadow = shadowOf(page);
        // startsWith, not equals, because the detail page may add query parameters to the address
        // it loads.
        assertTrue(pageShadow.getLastLoadedUrl().startsWith(detailUrl));
        // the page loads: the reading timer starts for this news
        pageShadow.getWebChromeClient().onProgressChanged(page, 100);
        AppRun.settle(500);
        // the reader keeps swiping (the page's script calls detail.pageMove) until a round is paid
        DetailJs js = (DetailJs) pageShadow.getJavascriptInterface("detail");
        // At most 20 rounds, each one swipe plus 3 s of main-looper time, so up to 60 s of
        // simulated reading; the loop stops as soon as the logged-in token holds any coins.
        for (int i = 0; i < 20 && AppRun.server().coinsOf(token) == 0; i++) {
            js.pageMove("up");
            AppRun.settle(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            AppRun.settle(200);
        }
        String ledger = AppRun.server().snapshot().get("users").toString();
        // The ledger text is the failure message, so a missing read_timer entry for this detail
        // URL shows what was recorded instead.
        assertTrue(ledger, ledger.contains("read_timer::" + detailUrl));
    }
}
