/*
 * Drives the shop fragment under Robolectric, where no page really loads. The tests call the
 * WebView's client callbacks themselves through shadows, then poll with AppRun.waitFor until the
 * view or the server shows the expected state. All three tests enter through openShop, each with
 * its own user code: settle, log in, wait for the shop guide dialog and tap its button, then look
 * up the fragment tagged "shop". Dialogs are found by class through shown().
 */
package com.zalveto.shop;

import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zalveto.explorer.AppRun;
import com.zalveto.explorer.main.MainActivity;
import com.zalveto.framework.common.utils.LoginChecker;
import com.zalveto.shop.dialog.HomeGuideShopDialog;
import com.zalveto.shop.dialog.ShopGuideRewardDialog;
import com.zalveto.shop.dialog.ShopSignDetailDialog;
import com.zalveto.timer.view.TimerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shop: the cold start's shop guide opens the shop page (ShopService) over the main
 * screen; its sign-in badge follows /v1/pdd/info, browsing the code's time earns the reward, and
 * moving the page runs the stay timer.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

    static {
        // Runs at class load, so the server is called on before the rule builds the main screen.
        AppRun.server();
    }

    /**
     * Supplies the MainActivity that each test reads with mainScreen.get().
     */
    @Rule
    public final AppRun.MainScreen mainScreen = new AppRun.MainScreen();

    @Test
    public void guideOpensTheShopWhereBrowsingEarnsTheSignReward() {
        MainActivity main = mainScreen.get();
        ShoppingFragment shop = openShop(main, "shop-1");
        // Read after openShop has logged the user in; the coin checks below look up this token's
        // balance on the server.
        String token = LoginChecker.getToken();
        assertTrue(shop.isVisible());
        // The web view is handed the cold start's shop URL; it reports the page loaded.
        WebView web = shop.getView().findViewById(R.id.web_view_shop);
        String url = AppRun.server().url() + "pdd/index.html";
        // The fragment must have loaded exactly the server's base URL with pdd/index.html
        // appended.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView loads nothing, so the test fires onPageFinished itself to start
        // what the fragment does after a load.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        View badge = shop.getView().findViewById(R.id.ll_shop_new_person);
        AppRun.waitFor("the sign badge", 5000, () -> badge.getVisibility() == View.VISIBLE);
        assertEquals("浏览10秒，立领100金币", text(shop.getView(), R.id.tv_tips));
        assertEquals(View.VISIBLE, shop.getView().findViewById(R.id.tv_new_person_count_down).getVisibility());
        // Not signed today: the day's browse guide, which the user follows.
        shown(ShopGuideRewardDialog.class).findViewById(R.id.tv_browse).performClick();
        AppRun.settle(300);
        assertNull(shown(ShopGuideRewardDialog.class));
        // Moves the main looper's clock ahead 10 seconds, the browse time that the tips text above
        // announces; the countdown must then be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.GONE, shop.getView().findViewById(R.id.tv_new_person_count_down).getVisibility());
        badge.performClick();
        // The sign reward must bring this user's balance to exactly 100 coins.
        AppRun.waitFor("the reward", 5000, () -> AppRun.server().coinsOf(token) == 100);
        AppRun.waitFor("the sign dialog", 5000, () -> shown(ShopSignDetailDialog.class) != null);
        // A dialog's views are found under its window's decor view, which is why text() takes a
        // root view and not the dialog.
        assertEquals("今日已领 100 金币", text(shown(ShopSignDetailDialog.class).getWindow().getDecorView(), R.id.tv_has_get_gold));
        shown(ShopSignDetailDialog.class).dismiss();
        // Moving the page starts the stay timer's ring; leaving the shop page stops it.
        AppRun.touch(web, MotionEvent.ACTION_DOWN, 100, 400);
        AppRun.touch(web, MotionEvent.ACTION_MOVE, 100, 200);
        AppRun.waitFor("the stay ring", 5000, () -> ring(main) != null);
        main.onBackPressed();
        AppRun.settle(300);
        // Back must remove the shop fragment as well as the ring.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("shop"));
        assertNull(ring(main));
    }

    @Test
    public void failedPageKeepsItsRetryAndADownloadNoAppTakesKeepsThePage() {
        MainActivity main = mainScreen.get();
        ShoppingFragment shop = openShop(main, "shop-2");
        // The page fails to load; the web view reports it finished all the same.
        WebView web = shop.getView().findViewById(R.id.web_view_shop);
        String url = AppRun.server().url() + "pdd/index.html";
        // The error comes before onPageFinished, so the fragment already knows the load failed
        // when the finish callback arrives.
        pageFails(web, url);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        View state = shop.getView().findViewById(R.id.state_view_shop_fag);
        List<String> texts = new ArrayList<>();
        // Passing texts.toString() as the assert message shows every visible text that was found
        // if the retry text is missing.
        AppRun.visibleTexts(state, texts);
        assertTrue(texts.toString(), texts.contains("加载失败，点击重试"));
        // A download that no app takes leaves the shop as it is.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The arguments are the URL, the user agent "ua", an empty content disposition, the APK
        // MIME type and a length of 1024 bytes.
        shadowOf(web).getDownloadListener().onDownloadStart(url + "app.apk", "ua", "", "application/vnd.android.package-archive", 1024);
        assertTrue(shop.isVisible());
    }

    @Test
    public void signBadgeCountsDownAgainOnTheNextDay() {
        MainActivity main = mainScreen.get();
        ShoppingFragment shop = openShop(main, "shop-3");
        WebView web = shop.getView().findViewById(R.id.web_view_shop);
        shadowOf(web).getWebViewClient().onPageFinished(web, AppRun.server().url() + "pdd/index.html");
        View badge = shop.getView().findViewById(R.id.ll_shop_new_person);
        View countDown = shop.getView().findViewById(R.id.tv_new_person_count_down);
        AppRun.waitFor("the sign badge", 5000, () -> badge.getVisibility() == View.VISIBLE);
        shown(ShopGuideRewardDialog.class).findViewById(R.id.tv_browse).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        badge.performClick();
        AppRun.waitFor("the sign dialog", 5000, () -> shown(ShopSignDetailDialog.class) != null);
        shown(ShopSignDetailDialog.class).dismiss();
        // Once the day's reward is taken, the badge shows no countdown.
        assertEquals(View.GONE, countDown.getVisibility());
        // The next day the taken badge asks again and counts down anew.
        AppRun.server().advanceClock(86400);
        try {
            badge.performClick();
            AppRun.waitFor("the countdown", 5000, () -> countDown.getVisibility() == View.VISIBLE);
        } finally {
            AppRun.server().advanceClock(-86400);
        }
    }

    /** A user logs in on the main screen, whose cold start shows the shop guide; its button opens the shop. */
    private static ShoppingFragment openShop(MainActivity main, String user) {
        // Lets the cold start finish before logging in; the shop guide is awaited only after the
        // login.
        AppRun.settle(3000);
        AppRun.login(main, user);
        AppRun.waitFor("the shop guide", 5000, () -> shown(HomeGuideShopDialog.class) != null);
        shown(HomeGuideShopDialog.class).findViewById(R.id.tv_to_get).performClick();
        AppRun.settle(300);
        // Gives null when no fragment is tagged "shop", and the caller then fails on its first use
        // of the result.
        return (ShoppingFragment) main.getSupportFragmentManager().findFragmentByTag("shop");
    }

    /**
     * The web view's error callback for the main page, as a failed load (no host) gives it.
     */
    private static void pageFails(WebView web, String url) {
        // A main-frame GET for the page's URL, with no redirect, no gesture and empty headers.
        // This is the request that onReceivedError reports the failure against.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
        shadowOf(web).getWebViewClient().onReceivedError(web, request, new WebResourceError() {
            // ERROR_HOST_LOOKUP is the code a WebView gives when the host name cannot be resolved.
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
    }

    private static View ring(MainActivity main) {
        ViewGroup content = main.findViewById(android.R.id.content);
        // Checks only the direct children of the content view and returns the first TimerView
        // among them, or null.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof TimerView) {
                return content.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Dialog shown(Class<? extends Dialog> type) {
        // Robolectric's list keeps every dialog shown during the test, dismissed ones included.
        // isShowing leaves only dialogs still on screen, and the first match in the order they
        // were shown is returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }
}
