/*
 * Exercises BaseWebActivity pages opened from MainActivity: an agreement link in the privacy
 * dialog, a task page named by a launch extra, and a games page whose link downloads an APK.
 * Robolectric's WebView neither fetches nor renders, so loadPage fetches the HTML itself, reads
 * its title and calls the chrome and view clients as a finished load would. startedWebPage turns
 * the next started intent into a set-up BaseWebActivity. Bridge calls go through AppRun.js, and
 * their effects are read from the toolbar, the last evaluated script, started intents, toasts and
 * the server snapshot.
 */
package com.zalveto.framework.common.web;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.common.io.ByteStreams;
import com.google.gson.JsonArray;
import com.xianwan.sdklibrary.helper.XWADActivity;
import com.zalveto.explorer.AppRun;
import com.zalveto.explorer.main.MainActivity;
import com.zalveto.framework.common.base.BaseWebActivity;
import com.zalveto.framework.common.js.JsConfigStore;
import com.zalveto.framework.crypto.HashUtil;
import com.zalveto.runtime.QWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web pages the app opens, and the JS bridge their scripts call. */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {

    static {
        AppRun.server();
    }

    /**
     * One key-down event serves every back press, passed straight to onKeyDown rather than
     * dispatched.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    private static BaseWebActivity startedWebPage() {
        Application app = RuntimeEnvironment.getApplication();
        // Takes the next started intent, which must be for BaseWebActivity, and launches that
        // activity in the test with the same intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BaseWebActivity.class, intent).setup().get();
    }

    /** Pages carry the cold start's H5Version once it has arrived. */
    private static String withoutQuery(String url) {
        // Drops everything from the first '?' on, e.g. .../agreement.html?H5Version=1 becomes
        // .../agreement.html; a URL without '?' is returned as is.
        return url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
    }

    /** The WebView's part: the page arrives (from the stand-in server) and its title is read. */
    private static String loadPage(QWebView view) throws Exception {
        ShadowWebView page = shadowOf(view);
        String url = page.getLastLoadedUrl();
        String html;
        // Reads the whole body: with the \A delimiter, the first token runs to the end of the
        // input.
        try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            html = scanner.useDelimiter("\\A").next();
        }
        // The title is the text between the first <title> and </title>, and +7 skips the seven
        // characters of the opening tag. A page without those tags makes indexOf return -1, and
        // substring throws.
        String title = html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
        // The page goes into the history before the callbacks, so the back steps have an entry to
        // return to.
        page.pushEntryToHistory(url);
        page.getWebChromeClient().onReceivedTitle(view, title);
        page.getWebChromeClient().onProgressChanged(view, 100);
        page.getWebViewClient().onPageFinished(view, url);
        return title;
    }

    @Test
    public void agreementLinkOpensThePageWithTitleAndToolbarAndBackWalksItsHistory() throws Exception {
        Robolectric.buildActivity(MainActivity.class, AppRun.launcher()).setup();
        // the new user's privacy tips: its first link is the user agreement
        TextView tips = ShadowDialog.getLatestDialog().findViewById(com.zalveto.explorer.R.id.tv_tips_content);
        ((Spanned) tips.getText()).getSpans(0, tips.length(), ClickableSpan.class)[0].onClick(tips);
        BaseWebActivity web = startedWebPage();
        QWebView view = web.getWebView();
        // Kept so that back can be checked to return to this exact URL, query included.
        String first = shadowOf(view).getLastLoadedUrl();
        assertEquals(AppRun.server().url() + "browser/agreement.html", withoutQuery(first));
        String title = loadPage(view);
        // Lets the UI updates posted by the title and progress callbacks run before the toolbar is
        // read.
        AppRun.settle(200);
        assertEquals(View.VISIBLE, web.getToolBar().getVisibility());
        assertEquals(title, web.getToolBar().getTitleView().getText().toString());
        assertEquals(View.VISIBLE, web.getToolBar().getTitleView().getVisibility());

        // A second history entry means the first back stays within the WebView (it returns true
        // and the page stays). The second back has nothing left to go back to and finishes the
        // activity.
        shadowOf(view).pushEntryToHistory(AppRun.server().url() + "browser/privacy.html");
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertEquals(first, view.getUrl());
        assertFalse(web.isFinishing());
        web.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertTrue(web.isFinishing());
    }

    @Test
    public void pageScriptsReachEachBridgeHandler() throws Exception {
        // a push opens a task page that asks for injected JS
        Intent launch = AppRun.launcher().putExtra("field_target_url",
                AppRun.server().url() + "browser/task.html?injectJsUrlKey=night_mode");
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        // The injected scripts are fetched into JsConfigStore under night_mode; the test waits
        // until they are there before it finishes the page load.
        AppRun.waitFor("js injects", 5000, () -> !JsConfigStore.getJs("night_mode").isEmpty());
        BaseWebActivity web = startedWebPage();
        QWebView view = web.getWebView();
        ShadowWebView page = shadowOf(view);
        assertEquals(AppRun.server().url() + "browser/task.html", withoutQuery(page.getLastLoadedUrl()));
        loadPage(view);
        // After the page finishes, the injected script is evaluated; its data-inject-night_mode
        // marker in the last evaluated JS shows that it ran.
        AppRun.waitFor("injected js", 5000, () -> String.valueOf(page.getLastEvaluatedJavascript()).contains("data-inject-night_mode"));

        AppRun.js(view, "setWebSubhead", "{\"subheadText\":\"规则\",\"subheadColor\":\"#FF0000\"}");
        assertEquals("规则", ((TextView) web.getToolBar().getSubheadView()).getText().toString());

        // With interception on, back calls the page's callClickBack instead of going back or
        // finishing; it is turned off again afterwards.
        AppRun.js(view, "setInterceptBack", "{\"interceptBack\":true}");
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertEquals("window.callClickBack && window.callClickBack()", page.getLastEvaluatedJavascript());
        assertFalse(web.isFinishing());
        AppRun.js(view, "setInterceptBack", "{\"interceptBack\":false}");

        // the reward video plays to its end, then the page hears of it
        AppRun.js(view, "openRewardAd", "{\"from\":\"h5_task\"}");
        AppRun.settle(500);
        // Moves the main looper 16 s forward so the reward video reaches its end; only then is
        // callRewardAdComplete evaluated with the from value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals("window.callRewardAdComplete && window.callRewardAdComplete(\"h5_task\")", page.getLastEvaluatedJavascript());

        AppRun.js(view, "gotoPlayAd", "{}");
        // gotoPlayAd starts XWADActivity at once, so the next started intent is read without
        // waiting.
        Intent playAd = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(XWADActivity.class.getName(), playAd.getComponent().getClassName());

        AppRun.js(view, "inspectCheat", "{}");
        AppRun.waitFor("cheat check", 5000, () -> String.valueOf(page.getLastEvaluatedJavascript()).contains("isCheatUser"));
        JsonArray checks = AppRun.server().snapshot().getAsJsonArray("risk_checks");
        // The expected argument follows the newest risk check record: "1" if it was risky,
        // otherwise "0".
        boolean risky = checks.get(checks.size() - 1).getAsJsonObject().get("risky").getAsBoolean();
        assertEquals("window.isCheatUser && window.isCheatUser(\"" + (risky ? 1 : 0) + "\")", page.getLastEvaluatedJavascript());

        // no WeChat on this device: the web-page share says so
        AppRun.js(view, "shareToWx", "{\"shareType\":4,\"title\":\"t\",\"imageUrl\":\"" + AppRun.server().url()
                + "img/share.png\",\"shareLinkUrl\":\"" + AppRun.server().url() + "browser/invite.html\"}");
        // With WeChat absent, the type 4 share can only end in the not-installed toast.
        AppRun.waitFor("share", 5000, () -> "您还没有安装微信".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void apkLinkDownloadsIntoTheAppsFolderOnceStorageIsAllowed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = AppRun.launcher().putExtra("field_target_url", AppRun.server().url() + "browser/games.html");
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        BaseWebActivity web = startedWebPage();
        QWebView view = web.getWebView();
        loadPage(view);
        String apk = AppRun.server().url() + "download/ledger.apk";
        // The expected target is apk/ under external files, named by the URL's hash plus .apk, so
        // one URL always maps to one file.
        File file = new File(app.getExternalFilesDir(null), "apk/" + HashUtil.hash(apk) + ".apk");

        // the page's link answers with an APK: the WebView hands it to its download listener
        shadowOf(view).getDownloadListener().onDownloadStart(apk, "ua", "attachment; filename=\"ledger.apk\"",
                "application/vnd.android.package-archive", 0);
        // Without storage permission, the first attempt must neither write the file nor start any
        // activity.
        AppRun.settle(1000);
        assertFalse(file.exists());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // the user allows the storage
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(view).getDownloadListener().onDownloadStart(apk, "ua", "attachment; filename=\"ledger.apk\"",
                "application/vnd.android.package-archive", 0);
        // peek leaves the install intent in the queue so that it can be taken and checked below.
        AppRun.waitFor("download", 10000, () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("开始下载apk", ShadowToast.getTextOfLatestToast());
        byte[] served;
        try (InputStream in = new URL(apk).openStream()) {
            served = ByteStreams.toByteArray(in);
        }
        // The saved file must match, byte for byte, what the server serves for the same URL.
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // a link no app on the device takes (a web app's blob) leaves the page as it is
        shadowOf(app).checkActivities(true);
        shadowOf(view).getDownloadListener().onDownloadStart("blob:" + AppRun.server().url() + "games", "ua", "",
                "text/plain", 0);
        assertFalse(web.isFinishing());
    }
}
