package com.zalveto.explorer;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zalveto.explorer.main.MainActivity;
import com.zalveto.explorer.wxapi.WXEntryActivity;
import com.zalveto.framework.service.ServiceManager;
import com.zalveto.framework.user.AccountService;
import com.zalveto.framework.user.UserInfoService;
import com.zalveto.web.bridge.JsBridge;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests and the README's start share: the stand-in server the app is pointed at (the
 * explorer.server setting), the main looper driven while background work answers, and the screen
 * read back as texts or as a picture.
 */
public final class AppRun {

    private static StubServer server;

    private AppRun() {
    }

    /** Starts the stand-in server once per class loader and points the app at it. */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("explorer.server", server.url());
        }
        return server;
    }

    /** The Application the host's part was done for: Robolectric makes one per test. */
    private static Application hostPartDoneFor;

    /**
     * Android's part at process start, which Robolectric leaves out: every content provider the
     * manifest declares is created under its authority (lifecycle-process starts
     * ProcessLifecycleOwner, okdownload gets its context, FileProvider shares files); and the
     * device's storage has room (Robolectric reports none), as downloads check.
     */
    private static void doTheHostsPart() throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        if (hostPartDoneFor == app) {
            return;
        }
        hostPartDoneFor = app;
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        PackageInfo info;
        try {
            info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        for (ProviderInfo provider : info.providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    /**
     * The launcher intent, as Android starts the app, once the host's part is done.
     * Also undoes what an earlier test in this JVM
     * left behind: ButterKnife's click debounce turns itself back on with a post to the main looper,
     * which is dropped when a test ends first, leaving every later @OnClick ignored; and the pages
     * of earlier tests, which Robolectric leaves alive, stay subscribed to EventBus and would answer
     * this test's events (a login would wake their video feeds), so the subscribers that belong to
     * an earlier test's Application are dropped.
     */
    public static Intent launcher() {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            java.lang.reflect.Field bySubscriber = EventBus.class.getDeclaredField("typesBySubscriber");
            bySubscriber.setAccessible(true);
            for (Object subscriber : new ArrayList<>(((Map<?, ?>) bySubscriber.get(EventBus.getDefault())).keySet())) {
                Context context = subscriber instanceof Context ? (Context) subscriber
                        : subscriber instanceof Fragment ? ((Fragment) subscriber).getContext()
                        : subscriber instanceof Dialog ? ((Dialog) subscriber).getContext() : null;
                if (context != null && context.getApplicationContext() != RuntimeEnvironment.getApplication()) {
                    EventBus.getDefault().unregister(subscriber);
                }
            }
            doTheHostsPart();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.zalveto.explorer", "com.zalveto.explorer.main.MainActivity");
    }

    /**
     * Makes WeChat installed as Android shows it to the WeChat SDK: package com.tencent.mm signed
     * with WeChat's public certificate (the one WXApiImplComm.validateAppSignature compares).
     */
    public static void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Logs a user in as the program does (agreeing a showing TipsDialog first, as a new user must):
     * AccountService.gotoLogin opens WxDialog, its WeChat button sends the SDK's SendAuth.Req,
     * WeChat answers with code; returns when UserInfoService has the token.
     */
    public static void login(Activity activity, String code) {
        installWeChat();
        Dialog tips = ShadowDialog.getLatestDialog();
        if (tips != null && tips.isShowing() && tips.findViewById(R.id.tv_agree) != null) {
            tips.findViewById(R.id.tv_agree).performClick(); // a new user agrees the TipsDialog first
            shadowOf(Looper.getMainLooper()).idle();
        }
        ServiceManager.getByClass(AccountService.class).gotoLogin(activity);
        waitFor("the login dialog", 5000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.fl_wx_login) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.fl_wx_login).performClick();
        Intent request = shadowOf(activity).peekNextStartedActivity();
        if (request != null && "com.tencent.mm".equals(request.getComponent().getPackageName())) {
            shadowOf(activity).getNextStartedActivity(); // WeChat takes the SDK's SendAuth.Req
        }
        weChatAnswers(activity, 0, code);
        waitFor("the token", 10000, () -> !ServiceManager.getByClass(UserInfoService.class).getToken().isEmpty());
    }

    /**
     * Plays WeChat's part: its SendAuth.Resp goes through the SDK's own message channel to the app's
     * WXEntryActivity, which Android would start (errCode 0 with a code, -2 cancelled, -4 denied).
     */
    public static void weChatAnswers(Activity activity, int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "zalveto_wechat_login";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.bundle = bundle;
        args.launchMode = 1; // a plain startActivity (2 would go through a PendingIntent)
        Intent[] sent = new Intent[1];
        MMessageActV2.send(new ContextWrapper(activity) {
            @Override
            public void startActivity(Intent intent) {
                sent[0] = intent; // Android starts it below
            }
        }, args);
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class, sent[0]).setup();
        if (entry.get().isFinishing()) {
            entry.pause().stop().destroy(); // as Android ends a finished activity
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The main screen opened from the launcher before each test and destroyed after it: a main
     * screen left open would keep its subscriptions for the next test.
     */
    public static final class MainScreen extends ExternalResource {

        private ActivityController<MainActivity> controller;

        @Override
        protected void before() {
            controller = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
        }

        @Override
        protected void after() {
            controller.pause().stop().destroy();
        }

        public MainActivity get() {
            return controller.get();
        }
    }

    /** A finger's touch event of the given action at (x, y) on the view. */
    public static void touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The first view of the type in the tree below view (view itself included), or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page's script calls window.jsBridge.call(method, args) on the WebView's JS thread. */
    public static void js(WebView view, String method, String args) throws InterruptedException {
        JsBridge bridge = (JsBridge) shadowOf(view).getJavascriptInterface(JsBridge.NAME);
        Thread thread = new Thread(() -> bridge.call(method, args));
        thread.start();
        thread.join();
        settle(300);
    }

    /** Runs the steps while the network fails: the app's server setting points at a closed port. */
    public static void whileOffline(Runnable steps) {
        String server = System.getProperty("explorer.server");
        System.setProperty("explorer.server", "http://127.0.0.1:1/");
        try {
            steps.run();
        } finally {
            System.setProperty("explorer.server", server);
        }
    }

    /**
     * Runs the main looper's tasks one at a time until the condition holds, for 5 s at most: while
     * the refresh header spins, the looper is never idle.
     */
    public static boolean runTasksUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        return true;
    }
    /** Runs the main looper until the condition holds, or fails after the timeout. */
    public static void waitFor(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Runs the main looper for a while, letting background answers arrive. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Collects the texts of the visible TextViews under root, in drawing order. */
    public static void visibleTexts(View root, List<String> out) {
        if (root.getVisibility() != View.VISIBLE) {
            return;
        }
        if (root instanceof TextView) {
            CharSequence text = ((TextView) root).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                visibleTexts(group.getChildAt(i), out);
            }
        }
    }

    /** Lays the view out at phone size and writes what it draws to a PNG. */
    public static void writePng(View root, String path) throws IOException {
        int width = 720;
        int height = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302"
            + "383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355"
            + "040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564"
            + "313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f"
            + "706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a17"
            + "0d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f"
            + "6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f"
            + "6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e742047"
            + "75616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e06035504"
            + "03130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb13"
            + "23670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859"
            + "e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c37355"
            + "0ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c"
            + "8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad"
            + "341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93e"
            + "ce5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";
}
