package com.zalveto.explorer.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.zalveto.agile.integration.ActivityHolder;

import com.zalveto.explorer.AppRun;
import com.zalveto.explorer.R;
import com.zalveto.explorer.main.MainActivity;
import com.zalveto.framework.common.base.BaseWebActivity;
import com.zalveto.runtime.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The octopus:// deep links, as Android delivers them to DepthLinkActivity, open routes and web pages. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkJobsTest {

    static {
        AppRun.server();
    }

    @Test
    public void aLinkToARouteSwitchesTheTabAndALinkToAWebPageOpensThePage() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, AppRun.launcher()).setup();
        AppRun.login(main.get(), "deep-link-user");
        // Moving to the home tab first means that a later TaskFragment or ShortVideoHomeFragment
        // can only come from the link.
        main.get().findViewById(R.id.main_bottom_tab_main).performClick();

        Intent started = open("octopus://home?tab=task&from=push");
        // A route link is forwarded to MainActivity, not opened in the trampoline itself.
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        main.newIntent(started); // MainActivity is singleTask
        AppRun.settle(100);
        assertEquals("TaskFragment", shownTab(main.get()));
        // A link with no tab parameter still lands on the short-video tab.
        main.newIntent(open("octopus://video"));
        AppRun.settle(100);
        assertEquals("ShortVideoHomeFragment", shownTab(main.get()));

        // The page URL is encoded so that its own characters stay inside the url parameter and do
        // not mix with the link's from=push.
        String page = AppRun.server().url() + "h5/box";
        started = open("octopus://web?from=push&url=" + Uri.encode(page));
        assertEquals(BaseWebActivity.class.getName(), started.getComponent().getClassName());
        // The link's from parameter is carried onto the page URL, e.g. page + "?from=push";
        // startsWith leaves room for more parameters after it.
        assertTrue(started.getStringExtra(Const.WEBVIEW_URL).startsWith(page + "?from=push"));
        BaseWebActivity web = Robolectric.buildActivity(BaseWebActivity.class, started).setup().get();
        AppRun.settle(100);
        // This checks what the WebView itself loaded, not only what the Intent carried.
        assertTrue(shadowOf(web.getWebView()).getLastLoadedUrl().startsWith(page + "?from=push"));
    }

    @Test
    public void aPushClickWhileTheAppRunsOpensItsLink() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, AppRun.launcher()).setup();
        AppRun.login(main.get(), "running-push-user");
        main.get().findViewById(R.id.main_bottom_tab_main).performClick();
        // A push arrives as an explicit Intent to DepthLinkActivity with the link in the
        // deep_link_push extra, not as a data URI.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), DepthLinkActivity.class)
                .putExtra("deep_link_push", "octopus://home?tab=task&push_id=8&push_channel=mi");
        main.newIntent(trampoline(push));
        AppRun.settle(100);
        assertEquals("TaskFragment", shownTab(main.get()));
    }

    @Test
    public void aPushClickWhileTheAppIsNotRunningStartsTheMainScreenWhichOpensTheLink() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, AppRun.launcher()).setup();
        AppRun.login(first.get(), "push-user");
        AppRun.settle(1000);
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
        // The first MainActivity is ended so that the push finds no running main screen.
        first.pause().stop().destroy();
        // No activity is alive (Robolectric keeps earlier tests' activities in the app's statics:
        // end them, as a new process has none).
        for (Activity left : ActivityHolder.getInstance().getActivityList()) {
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(left);
        }

        Intent push = new Intent(RuntimeEnvironment.getApplication(), DepthLinkActivity.class)
                .putExtra("deep_link_push", "octopus://home?tab=task&push_id=7&push_channel=mi");
        // With nothing alive, the trampoline starts MainActivity itself, and that Intent is used
        // to build the new main screen.
        Intent started = trampoline(push);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, started).setup();
        // The new MainActivity passes the parked link back out as a started activity; the test
        // routes it through open() as Android would.
        Intent view = shadowOf(main.get()).getNextStartedActivity(); // the parked link, opened again
        assertTrue(view.getDataString().startsWith("octopus://home?tab=task&push_id=7"));
        main.newIntent(open(view.getDataString()));
        AppRun.settle(100);
        assertEquals("TaskFragment", shownTab(main.get()));
    }

    /** Android resolves the link to DepthLinkActivity by the manifest; returns what it started. */
    private static Intent open(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(DepthLinkActivity.class.getName(), target.activityInfo.name);
        return trampoline(view);
    }

    private static Intent trampoline(Intent intent) {
        // Each getNextStartedActivity() call pops one entry, so this empty-bodied loop drains the
        // application's queue until it returns null.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the app started before this link is not what the link opens
        }
        ActivityController<DepthLinkActivity> trampoline = Robolectric.buildActivity(DepthLinkActivity.class, intent).setup();
        // DepthLinkActivity finishes during setup; it shows nothing and only forwards.
        assertTrue(trampoline.get().isFinishing());
        trampoline.pause().stop().destroy();
        // The forwarded Intent is read from the trampoline activity's own shadow, so older entries
        // in the application queue cannot be returned.
        return shadowOf(trampoline.get()).getNextStartedActivity();
    }

    private static String shownTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only a visible fragment in the home container counts; the first match is returned,
            // and null is returned when none is visible.
            if (f.isVisible() && f.getId() == R.id.fl_home_content) {
                return f.getClass().getSimpleName();
            }
        }
        return null;
    }
}
