package com.zalveto.explorer.application;

import android.app.Application;

import com.Ijkplayer.videoplayer.utils.VideoCacheUtils;
import com.zalveto.explorer.AppRun;
import com.zalveto.framework.common.App;
import com.zalveto.framework.common.application.AppLifecycleDelegate;
import com.zalveto.runtime.QApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The manifest's Application (Tinker form) drives ExplorerApplicationLike and the app's delegates. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    static {
        AppRun.server();
    }

    @Test
    public void applicationCreatesItsDelegateAndRunsTheStartPath() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ExplorerApplication);
        // ExplorerApplicationLike.onBaseContextAttached made the delegate, which set the app context
        assertSame(app, AppLifecycleDelegate.getApplication());
        assertSame(app, App.get());
        // its onCreate made the video cache folder
        assertTrue(VideoCacheUtils.getVideoCacheDir(app).isDirectory());
        // the JS-bridge runtime starts on the pool
        AppRun.waitFor("QApp", 5000, () -> QApp.get() != null);
        assertNotNull(QApp.get().getContext());
    }
}
