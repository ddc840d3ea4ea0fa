/*
 * Two Robolectric login tests against the shared StubServer. The first logs a new user in through
 * a simulated WeChat reply, reads the nickname the server stored for that token, checks that the
 * My tab shows it, and checks that a second start keeps it. The second counts LoginFailedEvent
 * posts when WeChat is missing and when the user cancels.
 */
package com.zalveto.account.login;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonElement;
import com.zalveto.explorer.AppRun;
import com.zalveto.explorer.R;
import com.zalveto.explorer.main.MainActivity;
import com.zalveto.framework.common.utils.EventUtil;
import com.zalveto.framework.common.utils.LoginChecker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat login from the app's start (WeChat's part played by AppRun), and its error paths. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    static {
        // Starting the server here sets explorer.server before any activity is built, so the app's
        // first request already goes to it.
        AppRun.server();
    }

    @Test
    public void newUserLogsInTheMyTabShowsThatUserAndALaterStartIsLoggedIn() {
        // The server lives for the whole JVM and keeps earlier tests' users, so this count is a
        // baseline, not zero.
        int users = AppRun.server().tokens().size();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, AppRun.launcher()).setup();
        AppRun.login(first.get(), "login-new-user");
        String token = LoginChecker.getToken();
        assertEquals(users + 1, AppRun.server().tokens().size());
        assertTrue(AppRun.server().tokens().contains(token));
        String nickname = null;
        // Finds the nickname the server stored for this token. With no match it stays null, and
        // the My-tab wait below times out.
        for (JsonElement user : AppRun.server().snapshot().getAsJsonArray("users")) {
            if (token.equals(user.getAsJsonObject().get("token").getAsString())) {
                nickname = user.getAsJsonObject().get("nickname").getAsString();
            }
        }
        assertMyTabShows(first.get(), nickname);
        // The first screen is destroyed so the next build is a fresh start, which can only know
        // the user through the stored token.
        first.pause().stop().destroy();

        MainActivity later = Robolectric.buildActivity(MainActivity.class, AppRun.launcher()).setup().get();
        assertEquals(token, LoginChecker.getToken());
        AppRun.settle(200);
        // no guide: the splash (switched off by the server) closed to the main screen by itself
        assertNull(later.getSupportFragmentManager().findFragmentById(R.id.fl_start_content));
        assertEquals(View.GONE, later.findViewById(R.id.fl_start_content).getVisibility());
        assertMyTabShows(later, nickname);
    }

    private static void assertMyTabShows(MainActivity main, String nickname) {
        AppRun.settle(1000);
        main.findViewById(R.id.main_bottom_tab_my).performClick();
        List<String> texts = new ArrayList<>();
        // The list is refilled on each poll so only the current screen's texts count. waitFor
        // idles the looper, polls every 20 ms and throws AssertionError after 5 s.
        AppRun.waitFor("the user's My page", 5000, () -> {
            texts.clear();
            AppRun.visibleTexts(main.findViewById(R.id.fl_home_content), texts);
            return texts.contains(nickname);
        });
    }

    @Test
    public void noWeChatOrACancelledAuthorizationEndsTheLoginWithoutAUser() {
        FailureListener failures = new FailureListener();
        EventBus.getDefault().register(failures);
        int users = AppRun.server().tokens().size();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppRun.launcher()).setup().get();
        // A fresh start must show a dialog with an agree button here, or this line throws. Tapping
        // it lets the login dialog open later.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();

        WxDialog dialog = openLoginFromMyTab(main);
        dialog.findViewById(R.id.fl_wx_login).performClick(); // WeChat is not installed
        AppRun.settle(100);
        assertEquals(main.getString(R.string.no_install_wx), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // One failure event for the missing WeChat. The cancel below raises the count to 2, since
        // counts are cumulative.
        assertEquals(1, failures.count);

        AppRun.installWeChat();
        dialog = openLoginFromMyTab(main);
        dialog.findViewById(R.id.fl_wx_login).performClick();
        Intent toWeChat = shadowOf(main).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", toWeChat.getStringExtra("_wxapi_sendauth_req_scope"));
        AppRun.weChatAnswers(main, -2, null); // the user cancels in WeChat
        AppRun.settle(500);
        assertFalse(dialog.isShowing());
        assertEquals(2, failures.count);
        // An empty token means no user is logged in, and the server gained no user.
        assertEquals("", LoginChecker.getToken());
        assertEquals(users, AppRun.server().tokens().size());
        // FailureListener is not a Context, Fragment or Dialog, so AppRun.launcher never drops it.
        // Unregistering stops it counting later tests' failures.
        EventBus.getDefault().unregister(failures);
    }

    public static class FailureListener {
        int count;

        @Subscribe
        public void onFailed(EventUtil.LoginFailedEvent event) {
            count++;
        }
    }

    private static WxDialog openLoginFromMyTab(MainActivity main) {
        main.findViewById(R.id.main_bottom_tab_my).performClick();
        // Waits until the latest dialog is a showing WxDialog, so the cast below cannot fail.
        AppRun.waitFor("the login dialog", 5000,
                () -> ShadowDialog.getLatestDialog() instanceof WxDialog && ShadowDialog.getLatestDialog().isShowing());
        return (WxDialog) ShadowDialog.getLatestDialog();
    }
}
