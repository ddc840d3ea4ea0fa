/*
 * Checks that CrashHandler is the default uncaught-exception handler after MainActivity is set up,
 * that it writes a crash file, and that it passes the exception on to the handler it found. The
 * test puts a queue-backed handler in as the default, calls init again so CrashHandler picks that
 * one up, and throws from a ThreadPool task. The queue then receives the thrown exception. The
 * finally block puts CrashHandler back as the default for later tests. Last, the file under crash/
 * in external files, named by buildCrashFileName for the current time, must hold the exception,
 * its cause and the version.
 */
package com.zalveto.framework.common.utils;

import android.app.Application;

import com.zalveto.explorer.AppRun;
import com.zalveto.explorer.main.MainActivity;
import com.zalveto.framework.thread.ThreadPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** An uncaught exception goes through CrashHandler (installed at the app's start) to the system's handler. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    static {
        AppRun.server();
    }

    @Test
    public void uncaughtExceptionIsLoggedToTheCrashFileAndHandedOn() throws Exception {
        Robolectric.buildActivity(MainActivity.class, AppRun.launcher()).setup();
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        assertSame(CrashHandler.getInstance(), installed);

        // the system's handler (it would end the process) stands under CrashHandler, as at a real start
        BlockingQueue<Throwable> system = new ArrayBlockingQueue<>(1);
        Application app = RuntimeEnvironment.getApplication();
        try {
            // Set before init, because init is where CrashHandler takes the current default as the
            // handler it forwards to.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> system.add(e));
            CrashHandler.getInstance().init(app);
            ThreadPool.getInstance().execute(() -> {
                throw new IllegalStateException("boom in the pool", new ArithmeticException("the cause"));
            });
            // Waits up to 10 s; on a timeout poll returns null, which fails the instanceof check
            // below.
            Throwable handedOn = system.poll(10, TimeUnit.SECONDS);
            assertTrue(handedOn instanceof IllegalStateException);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }
        File log = new File(app.getExternalFilesDir(null), "crash/" + CrashHandler.buildCrashFileName(System.currentTimeMillis()));
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // The exception and its cause must both appear, so the file has to hold the whole cause
        // chain, not just the top message.
        assertTrue(text, text.contains("java.lang.IllegalStateException: boom in the pool"));
        assertTrue(text, text.contains("java.lang.ArithmeticException: the cause"));
        assertTrue(text, text.contains("versionName=1.0.0"));
    }
}
