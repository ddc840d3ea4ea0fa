/*
 * Tests how device ids are read and reused. Starting MainActivity makes DeviceIdHelper cache the
 * ids, and the test checks that the OAID is sent as the device-id header in RepositoryManager's
 * common headers. A pause and resume runs over an empty cached model to show that the ids are not
 * read again. The task page's JsBridge is then called as the page would call it, and the
 * offer-wall Intent it starts is checked for the cached OAID and the member id.
 */
package com.zalveto.framework.common.device;

import android.content.Intent;
import android.webkit.WebView;

import com.xianwan.sdklibrary.helper.XWADActivity;
import com.zalveto.explorer.AppRun;
import com.zalveto.explorer.R;
import com.zalveto.explorer.main.MainActivity;
import com.zalveto.framework.common.api.RepositoryManager;
import com.zalveto.framework.common.utils.LoginChecker;
import com.zalveto.framework.utils.CacheStore;
import com.zalveto.web.bridge.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity reads the device ids (MSA SDK) once at start; the app's requests and the
 * offer wall reuse the cached ones.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdJobsTest {

    static {
        AppRun.server();
    }

    @Test
    public void deviceIdsAreReadOnceAtStartAndReused() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, AppRun.launcher()).setup();
        // The ids are cached asynchronously after start, so the test polls until the cache is
        // filled.
        AppRun.waitFor("the device ids", 5000, () -> DeviceIdHelper.getCachedIds() != null);
        DeviceIdModel ids = DeviceIdHelper.getCachedIds();
        assertFalse(ids.OAID.isEmpty());
        assertEquals(ids.OAID, RepositoryManager.commonHeaders().get(RepositoryManager.HEADER_DEVICE_ID));

        // coming back to the app does not read them again
        DeviceIdModel dropped = new DeviceIdModel("", "", "");
        // The empty model is a marker: if the resume read the ids again, the OAID would no longer
        // be "".
        CacheStore.putObject("key_device_ids", dropped);
        controller.pause().resume();
        AppRun.settle(300);
        assertEquals("", DeviceIdHelper.getCachedIds().OAID);
        // The real ids are put back so that the offer wall below receives a non-empty OAID.
        CacheStore.putObject("key_device_ids", ids);

        // the task page opens the offer wall, which gets the cached OAID
        controller.get().findViewById(R.id.main_bottom_tab_get_money).performClick();
        AppRun.settle(300);
        WebView taskPage = controller.get().findViewById(R.id.web_task);
        // The interface registered under JsBridge.NAME is fetched from the WebView shadow and
        // called as the page's script would call it.
        JsBridge page = (JsBridge) shadowOf(taskPage).getJavascriptInterface(JsBridge.NAME);
        page.call("gotoPlayAd", "{}");
        Intent wall;
        // Activities started before the offer wall are popped and skipped until an XWADActivity
        // Intent comes up.
        do {
            wall = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!XWADActivity.class.getName().equals(wall.getComponent().getClassName()));
        assertEquals(ids.OAID, wall.getStringExtra(XWADActivity.EXTRA_OAID));
        assertEquals(LoginChecker.getMemberId(), wall.getStringExtra(XWADActivity.EXTRA_USER_ID));
    }
}
