/*
 * Runs the invite flow end to end under Robolectric: the clipboard gets a text that holds an
 * invite link, and InviteSerVice.monitorClipboard is called on it. The clipboard must then read as
 * empty, because the service took the link off it. After a login and four idle seconds,
 * MainActivity must have started itself again, with the link's tab and source as extras.
 */
package com.zalveto.share.invite;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.zalveto.explorer.AppRun;
import com.zalveto.explorer.main.MainActivity;
import com.zalveto.framework.common.share.invite.InviteSerVice;
import com.zalveto.framework.service.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** An invite link left on the clipboard opens once MainActivity's cheat check is done. */
@RunWith(RobolectricTestRunner.class)
public class InviteJobsTest {

    static {
        // Runs once, when the class loads, so AppRun.server() has been called before the activity
        // below is built.
        AppRun.server();
    }

    @Test
    public void theClipboardInviteOpensAfterTheCheatCheck() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppRun.launcher()).setup().get();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "好友邀请你 octopus://home?tab=task&from=invite 打开领红包"));
        // as ApplicationObserver does when the app comes to the foreground
        ServiceManager.getByClass(InviteSerVice.class).monitorClipboard(main);
        // An empty text proves the service removed the link from the clipboard, not just read it.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        AppRun.login(main, "invite-user");
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS); // MainActivity's cheat check
        Intent[] opened = new Intent[1];
        // The lambda stores each started intent and checks it in one step, so intents without the
        // target-tab extra are used up and skipped while polling. The one-element array gets round
        // the rule that a lambda may only capture effectively final locals.
        AppRun.waitFor("the invite link", 5000, () -> (opened[0] = shadowOf(main).getNextStartedActivity()) != null
                && opened[0].hasExtra("field_target_tab"));
        assertEquals(MainActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("task", opened[0].getStringExtra("field_target_tab"));
        assertEquals("invite", opened[0].getStringExtra("field_news_from"));
    }
}
