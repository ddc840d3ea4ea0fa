/*
 * Application delegate loaded by Tinker that sets up the framework's app lifecycle delegate,
 * MultiDex, Bugly crash reporting with hotfix, and the video cache directory.
 * onBaseContextAttached runs first: it creates the AppLifecycleDelegate and installs MultiDex and
 * Tinker, so mBaseDelegate already exists when onCreate and onTerminate forward to it. onCreate
 * calls the delegate before setting up Bugly and the cache path. onTerminate shuts Bugly down
 * before passing termination on to the delegate.
 */
package com.zalveto.explorer.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.multidex.MultiDex;

import com.Ijkplayer.videoplayer.utils.VideoCacheUtils;
import com.meituan.android.walle.WalleChannelReader;
import com.qukan.media.player.QkmPlayerView;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.zalveto.agile.integration.AppLifecycles;
import com.zalveto.framework.log.Logger;
import com.zalveto.framework.common.application.AppLifecycleDelegate;
import com.zalveto.framework.common.utils.DeviceUtils;
import com.zalveto.framework.common.utils.AppUtils;

import java.io.File;

public class ExplorerApplicationLike extends DefaultApplicationLike {


    public static final String TAG = "ExplorerApplicationLike";
    /**
     * Set in onBaseContextAttached and used by onCreate and onTerminate, so those calls depend on
     * attachment happening first.
     */
    private AppLifecycles mBaseDelegate;


    public ExplorerApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mBaseDelegate.onCreate(getApplication());
        initBugly();
        initVideoCachePath();

    }

    /**
     * Every Beta field is set before Bugly.init so the init call sees it. Any Throwable in this
     * setup is logged and does not propagate out of onCreate.
     */
    private void initBugly() {
        try {
            CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(getApplication());
            CrashReport.setUserId(DeviceUtils.getUserId());
            userStrategy.setAppVersion(AppUtils.getVersionName(getApplication()));
            userStrategy.setAppChannel(AppUtils.getChannel(getApplication()));
            userStrategy.setDeviceID(DeviceUtils.getDeviceId(getApplication()));

            Beta.enableHotfix = true;
            Beta.canAutoDownloadPatch = true;
            Beta.canAutoPatch = true;

            Beta.canNotifyUserRestart = false;
            Beta.autoInit = false;
            // 60 * 1000L is 60,000 ms, so the upgrade check runs once a minute.
            Beta.upgradeCheckPeriod = 60 * 1000L;

            // Every callback is empty, so patch events run no app code.
            Beta.betaPatchListener = new BetaPatchListener() {
                @Override
                public void onPatchReceived(String s) {

                }

                @Override
                public void onDownloadReceived(long savedLength, long totalLength) {

                }

                @Override
                public void onDownloadSuccess(String s) {

                }

                @Override
                public void onDownloadFailure(String s) {

                }

                @Override
                public void onApplySuccess(String s) {

                }

                @Override
                public void onApplyFailure(String s) {

                }

                @Override
                public void onPatchRollback() {

                }
            };
            Bugly.setIsDevelopmentDevice(getApplication(), true);
            // The channel given to Bugly itself is read by Walle from the APK, separately from the
            // AppUtils channel placed on the user strategy.
            String channel = WalleChannelReader.getChannel(getApplication());
            Bugly.setAppChannel(getApplication(), channel);
            Bugly.init(getApplication(), "YOUR_BUGLY_APP_ID", false, userStrategy);
        } catch (Throwable e) {
            Logger.logException(e);
        }


    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        mBaseDelegate = new AppLifecycleDelegate();
        mBaseDelegate.attachBaseContext(getApplication());
        //app解决多dex分包问题
        MultiDex.install(base);

        // Hotfix support is attached here, during base-context attachment, before onCreate runs
        // initBugly.
        Beta.installTinker(this);

    }


    /**
     * Pass-through that lets callers holding this delegate register callbacks on the real
     * Application.
     */
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Beta.unInit();
        mBaseDelegate.onTerminate(getApplication());
    }

    /**
     * Creates the cache directory when it is missing, then hands its absolute path to the player
     * view along with 100.
     */
    private void initVideoCachePath() {
        //视频缓存目录
        File videoCacheFile = VideoCacheUtils.getVideoCacheDir(getApplication());
        if (!videoCacheFile.exists()) {
            videoCacheFile.mkdirs();
        }
        QkmPlayerView.a(videoCacheFile.getAbsolutePath(), 100);
    }

}
