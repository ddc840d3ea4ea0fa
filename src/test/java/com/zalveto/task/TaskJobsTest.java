/*
 * Checks the two tabs that TaskFragment serves. open() taps a bottom tab, finds the visible
 * TaskFragment, checks the URL it loaded, fires onPageFinished and expects the page to be told
 * "visible". The first test then switches tabs and taps the same tab again; the second calls the
 * page's bridge for status bar colour and back key handling.
 */
package com.zalveto.task;

import android.graphics.Color;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.zalveto.explorer.AppRun;
import com.zalveto.explorer.R;
import com.zalveto.explorer.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scratch-card (tab 1) and task (tab 3) tabs: TaskService's H5 pages, told when they show
 * and hide; a second tap on the tab reloads the page; the page may colour the top and take the back
 * key.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {

    static {
        AppRun.server();
    }

    @Rule
    public final AppRun.MainScreen mainScreen = new AppRun.MainScreen();

    @Test
    public void scratchCardAndTaskTabsShowTheirPages() {
        MainActivity main = mainScreen.get();
        AppRun.settle(3000);
        AppRun.login(main, "task-1");
        WebView scratch = open(main, R.id.main_bottom_tab_scratch_card, "browser/guagua.html");
        WebView task = open(main, R.id.main_bottom_tab_get_money, "browser/index.html");
        // Opening the task tab must have told the scratch-card page it is gone, as its last
        // evaluated script.
        assertEquals("window.pageState && window.pageState(\"gone\")", shadowOf(scratch).getLastEvaluatedJavascript());
        main.findViewById(R.id.main_bottom_tab_get_money).performClick();
        // Tapping the tab that is already shown reloads its page once.
        assertEquals(1, shadowOf(task).getReloadInvocations());
    }

    @Test
    public void theTaskPageSetsTheTopColourAndTakesTheBackKey() throws Exception {
        MainActivity main = mainScreen.get();
        AppRun.settle(3000);
        AppRun.login(main, "task-2");
        WebView task = open(main, R.id.main_bottom_tab_get_money, "browser/index.html");
        AppRun.js(task, "setTaskTopColor", "{\"topColor\":\"#FF7A00\"}");
        // 0xFFFF7A00 is the page's #FF7A00 with full alpha added.
        assertEquals(0xFFFF7A00, main.getWindow().getStatusBarColor());
        // only while the tab shows
        main.findViewById(R.id.main_bottom_tab_main).performClick();
        // On the main tab the status bar goes back to transparent; on returning to the task tab
        // the page's colour is restored.
        assertEquals(Color.TRANSPARENT, main.getWindow().getStatusBarColor());
        main.findViewById(R.id.main_bottom_tab_get_money).performClick();
        assertEquals(0xFFFF7A00, main.getWindow().getStatusBarColor());
        AppRun.js(task, "setInterceptBack", "{\"interceptBack\":true}");
        main.onBackPressed();
        // With interceptBack set, back is handed to the page's callClickBack script. No toast
        // appears and the activity does not finish.
        assertEquals("window.callClickBack && window.callClickBack()", shadowOf(task).getLastEvaluatedJavascript());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    /**
     * Taps the tab; its page is handed the tab's URL on the stand-in server and, once loaded (the
     * web view's part), is told it is visible.
     */
    private static WebView open(MainActivity main, int tab, String path) {
        main.findViewById(tab).performClick();
        AppRun.settle(300);
        TaskFragment page = null;
        // Keeps the last visible TaskFragment; if none is visible, page stays null and the next
        // line fails.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TaskFragment && fragment.isVisible()) {
                page = (TaskFragment) fragment;
            }
        }
        WebView web = page.getView().findViewById(R.id.web_task);
        assertEquals(AppRun.server().url() + path, shadowOf(web).getLastLoadedUrl());
        // Reports as finished the same URL the fragment loaded, which makes it send the "visible"
        // pageState script.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals("window.pageState && window.pageState(\"visible\")", shadowOf(web).getLastEvaluatedJavascript());
        assertTrue(page.isFragmentVisible());
        return web;
    }
}
