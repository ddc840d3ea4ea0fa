package com.zalveto.framework.common.network;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zalveto.explorer.AppRun;
import com.zalveto.explorer.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The receiver NetworkStateMonitor registers at the app's start turns a connectivity change
 * into a NetChangeEvent, which reaches the playing short video's controller.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkStateMonitorTest {

    static {
        AppRun.server();
    }

    @Test
    public void lostNetworkReachesThePlayingVideo() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, AppRun.launcher()).setup().get();
        AppRun.login(activity, "network"); // the start page closes and the first short video plays
        AppRun.settle(1500);

        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRun.settle(200);
        assertEquals(0, NetworkStateMonitor.getInstance().networkType);
        assertEquals("当前网络不给力，请检查网络", ShadowToast.getTextOfLatestToast());
    }
}
