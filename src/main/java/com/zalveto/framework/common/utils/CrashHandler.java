/*
 * Process-wide crash handler kept as a single instance. init installs it as the default
 * uncaught-exception handler and remembers the one it replaced. On a crash it gathers the app
 * version and the static Build fields into a map. It then writes a log made of a timestamp header,
 * those fields, and the stack traces. The log is appended to a per-day file under the external
 * files /crash/ directory. Finally it either passes the crash to the saved handler or kills the
 * process.
 */
package com.zalveto.framework.common.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 异常捕获处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;

    private static CrashHandler INSTANCE = new CrashHandler();

    /**
     * Shared by log headers and buildCrashFileName; the first ten characters of its output are the
     * year-month-day part that the file name keeps.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
    private Application application;

    private String crashDir = "/crash/";
    /**
     * The map is kept across crashes, and each collection overwrites keys by name rather than
     * clearing it.
     */
    private Map<String, String> deviceInfo = new HashMap<>();

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Must run once with the application before any crash; the previous default handler is saved
     * so crashes can still reach it.
     */
    public void init(Application application) {
        this.application = application;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }


    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // handleException returns false in every case. So whenever a previous handler existed at
        // init, that handler still receives the crash after the log is written. The process is
        // killed here only when there was none.
        boolean flag = handleException(throwable);
        if (!flag && defaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    private boolean handleException(Throwable throwable) {
        if (throwable == null) {
            return false;
        }

        collectDeviceInfo(application);

        saveCrashLog(throwable);

        return false;
    }

    private void collectDeviceInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // Version name and code are added only when the package info resolves; a lookup
            // failure leaves them out without stopping the log.
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                String versionName = packageInfo.versionName == null ? "null" : packageInfo.versionName;
                String versionCode = packageInfo.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Copies each static Build field by name; a field that is null or unreadable throws and is
        // skipped, so the rest are still recorded.
        for (Field f : Build.class.getDeclaredFields()) {
            try {
                f.setAccessible(true);
                deviceInfo.put(f.getName(), f.get(null).toString());
            } catch (Exception e) {
            }
        }
    }


    private String saveCrashLog(Throwable throwable) {
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> e : deviceInfo.entrySet()) {
            String key = e.getKey();
            String value = e.getValue();
            sb.append(key);
            sb.append("=");
            sb.append(value);
            sb.append("\n");
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        Throwable cause = throwable.getCause();
        // 循环着把所有的异常信息写入writer中
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        // 记录日志
        sb.append(writer.toString());
        sb.append("\n");
        try {
            long timestamp = System.currentTimeMillis();
            String file = buildCrashFileName(timestamp);

            // The header is put in front after the body is built, using the same timestamp that
            // chose the file name.
            sb.insert(0, dateFormat.format(new Date(timestamp)) + "  stamp:" + timestamp + "\n");

            String dir = application.getExternalFilesDir(null) + crashDir;
            File crashFile = new File(dir);
            if (!crashFile.exists()) {
                crashFile.mkdirs();
            }
            // The file is opened for appending, so several crashes on one day share it. Any write
            // failure is logged, and the method returns null instead of the file name.
            FileOutputStream fos = new FileOutputStream(dir + file, true);
            byte[] bytes = sb.toString().getBytes();
            fos.write(bytes);
            fos.close();
            return file;
        } catch (Exception e) {
            Log.e("seafood", "an error occured while writing file...", e);
        }
        return null;
    }
    /**
     * 每天一个日志文件名，同一天的日志追加到同一个文件
     */
    public static String buildCrashFileName(long stamp) {
        return "crash-" + dateFormat.format(new Date(stamp)).substring(0, 10) + ".log";
    }
}
