package com.zalveto.explorer;

import android.app.Activity;
import android.app.Application;

import com.zalveto.explorer.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's start (mvn -B test -Dtest=StartApp): the stand-in server, then the manifest's
 * Application and its launcher Activity under Robolectric, as Android would start them; writes the
 * screen to target/start.png and prints its visible texts. Not one of the tests: its name keeps it
 * out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    static {
        AppRun.server();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[start] stand-in server: " + AppRun.server().url());
        System.out.println("[start] application: " + app.getClass().getName());
        Activity activity = Robolectric.buildActivity(MainActivity.class, AppRun.launcher()).setup().get();
        System.out.println("[start] launcher activity: " + activity.getClass().getName());
        AppRun.settle(Long.getLong("start.settle", 3000L));
        AppRun.writePng(activity.getWindow().getDecorView(), "target/start.png");
        List<String> texts = new ArrayList<>();
        AppRun.visibleTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("[start] screen written to target/start.png; visible texts:");
        for (String text : texts) {
            System.out.println("  " + text);
        }
    }
}
