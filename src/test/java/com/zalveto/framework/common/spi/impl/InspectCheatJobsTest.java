/*
 * Checks the device risk check that follows a login, and the invite link opened from the clipboard
 * once that check is done. The clipboard is filled before MainActivity starts and the user is
 * logged in; the main looper is then run past the send delay. riskCheckOf searches the server
 * snapshot for a record of the logged-in member until one appears. opened then takes started
 * activities until one carries a webview_url that begins with the invite page. The activity is
 * paused and stopped at the end so the process lifecycle sees the app leave.
 */
package com.zalveto.framework.common.spi.impl;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;


import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalveto.explorer.AppRun;
import com.zalveto.explorer.main.MainActivity;
import com.zalveto.framework.common.utils.LoginChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * After login MainActivity has the device checked (YunCeng session to /v1/device_risk/check);
 * once the result is in, an invite link copied before the start opens.
 */
@RunWith(RobolectricTestRunner.class)
public class InspectCheatJobsTest {

    static {
        AppRun.server();
    }

    /**
     * Returns the first risk_checks record whose member_id matches, in snapshot order. Records
     * with a JSON null member_id are skipped before getAsString, which would throw on them.
     */
    private static JsonObject riskCheckOf(String member) {
        JsonArray checks = AppRun.server().snapshot().getAsJsonArray("risk_checks");
        for (int i = 0; i < checks.size(); i++) {
            JsonObject check = checks.get(i).getAsJsonObject();
            if (!check.get("member_id").isJsonNull() && member.equals(check.get("member_id").getAsString())) {
                return check;
            }
        }
        return null;
    }

    /** Whether a web page whose URL starts with this one has been started. */
    private static boolean opened(String page) {
        Intent next;
        // Each call consumes one intent, so non-matching starts are thrown away and a later poll
        // only sees newer ones.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            String url = next.getStringExtra("webview_url");
            // An '&' must follow the page: the invite URL already has a query, so only an opened
            // URL that carries further parameters after it counts.
            if (url != null && url.startsWith(page + "&")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void cheatCheckResultReachesTheServerThenTheCopiedInviteOpens() {
        String invitePage = AppRun.server().url() + "h5/invite?code=K7Q2";
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The page is URL-encoded, so its own '?' and '=' stay inside the url parameter of the
        // octopus link, which sits after other text.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "快来一起赚 octopus://web?url=" + Uri.encode(invitePage)));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, AppRun.launcher()).setup();
        AppRun.login(controller.get(), "inspect");
        String member = LoginChecker.getMemberId();

        // the check goes out 4 s after the login
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Idling the looper only fires the delayed send; the record shows up once the server has
        // received it, so this polls.
        AppRun.waitFor("the risk check", 10000, () -> riskCheckOf(member) != null);
        JsonObject check = riskCheckOf(member);
        assertFalse(check.get("device_token").getAsString().isEmpty());
        // The server must have recorded this device as not risky, with a non-empty device token.
        assertFalse(check.get("risky").getAsBoolean());

        AppRun.waitFor("the invite page", 5000, () -> opened(invitePage));

        // the app leaves the foreground again (ProcessLifecycleOwner outlives this test)
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
