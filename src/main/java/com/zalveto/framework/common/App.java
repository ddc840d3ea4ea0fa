/*
 * Holds process-wide state: a static instance, a main-thread handler, a startup timestamp and a
 * debug flag. get() returns the instance captured in attachBaseContext. Failing that, it returns
 * an Application set through setApplicationContext or fetched from AppContextProvider.
 * getProcessName tries /proc cmdline first, then ActivityManager, and caches the first non-empty
 * result. The idle helpers queue a runnable to run once when a looper's message queue goes idle; a
 * thread with no looper falls back to a 1 ms post to the main thread.
 */
package com.zalveto.framework.common;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class App extends Application {
    public static final String TAG = "QuKan";
    public static boolean debug;

    private Handler uiHandler;
    private static App app;
    private static String sProcessName;
    private static Application application;


    /**
     * Stays -1 until attachBaseContext sets it, so -1 means the timestamp was never taken.
     */
    public long startupTime = -1; // app 启动时间

    @Override
    public void attachBaseContext(Context base) {
        // Taken in attachBaseContext, the earliest Application callback, using elapsedRealtime so
        // changes to the wall clock don't affect later intervals.
        startupTime = SystemClock.elapsedRealtime();
        uiHandler = new Handler(Looper.getMainLooper());

        super.attachBaseContext(base);
        // Assigned after super, so from then on get() returns this instance and ignores the
        // fallback.
        app = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * 获取Application实例
     */
    public static Application get() {
        if (app == null) {
            if(application == null) {
                // The fallback is fetched only while application is null and kept afterwards.
                application = AppContextProvider.getApplication();
            }
            return application;
        }
        return app;
    }

    public static void setApplicationContext(Application application) {
        App.application = application;
    }

    public Handler uiHandler() {
        return uiHandler;
    }

    public static String getProcessName(Context context) {
        // A cached name skips both lookups; an empty result is not cached, so each call retries
        // both sources before returning "".
        if (!TextUtils.isEmpty(sProcessName)) {
            return sProcessName;
        }
        sProcessName = readProcessName();
        if (!TextUtils.isEmpty(sProcessName)) {
            return sProcessName;
        }

        sProcessName = getProcessNameFromSystem(context);
        if (!TextUtils.isEmpty(sProcessName)) {
            return sProcessName;
        }

        return "";
    }

    public static String getProcessNameFromSystem(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        int pid = android.os.Process.myPid();
        List<ActivityManager.RunningAppProcessInfo> runningAppList = am.getRunningAppProcesses();
        for (int j = 0; j < runningAppList.size(); j++) {
            ActivityManager.RunningAppProcessInfo info = runningAppList.get(j);
            // Matches on this process's pid and returns null when no entry matches.
            if (pid == info.pid) {
                return info.processName;
            }
        }
        return null;
    }


    private static String readProcessName() {
        String procName = null;
        BufferedReader cmdlineReader = null;
        try {
            cmdlineReader = new BufferedReader(new FileReader("/proc/" + android.os.Process.myPid() + "/cmdline"));
            String line = cmdlineReader.readLine();
            procName = line;
            if (!TextUtils.isEmpty(line)) {
                // cmdline pads the name with NUL characters, and trim strips every char up to
                // U+0020, so "name\0\0\0" becomes "name".
                procName = line.trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cmdlineReader != null) try {
                cmdlineReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return procName;
    }

    // 执行空闲消息
    public static void runUiIdleMessage(final Runnable runnable) {
        if (runnable == null) throw new NullPointerException("runnable Must be unNUll!");
        // Required because the idle handler is added to the main queue, which is only correct when
        // called from the main thread.
        if (Looper.getMainLooper() != Looper.myLooper()) throw new IllegalStateException("Must be running on ui thread!");
        // getQueue needs API 23; below that, myQueue gives the same main queue because the check
        // above guarantees the main thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    runnable.run();
                    // Returning false removes the handler after one run; true would run it again
                    // at every idle.
                    return false;
                }
            });
        } else {
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    runnable.run();
                    return false;
                }
            });
        }

    }

    // 执行空闲消息
    public static void runIdleMessage(final Runnable runnable) {
        if (runnable == null) throw new NullPointerException("runnable Must be unNUll!");
        // With a looper present, the runnable runs when the caller's own queue goes idle, which
        // need not be the main thread.
        if (Looper.myLooper() != null) {
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    runnable.run();
                    return false;
                }
            });
        } else {
            // 在子线程里
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    runnable.run();
                }
            }, 1);

        }
    }

    public static void debug(boolean debug) {
        App.debug = debug;
    }

    public static boolean isDebug() {
        return debug;
    }
}
