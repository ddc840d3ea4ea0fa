// Stand-in for Bugly's Beta (app upgrade and hot-patch service client); see CrashReport for why the
// served AAR is not used. No upgrade server is asked and no patch is applied: the settings are kept.
package com.tencent.bugly.beta;

import android.app.Activity;
import android.content.Context;

import com.tencent.bugly.beta.interfaces.BetaPatchListener;

import java.util.ArrayList;
import java.util.List;

public class Beta {

    public static boolean enableHotfix = false;
    public static boolean canAutoDownloadPatch = true;
    public static boolean canAutoPatch = true;
    public static boolean canNotifyUserRestart = false;
    public static boolean autoInit = true;
    public static long upgradeCheckPeriod = 0;
    public static BetaPatchListener betaPatchListener;
    public static List<Class<? extends Activity>> canShowUpgradeActs = new ArrayList<>();

    private static Object applicationLike;
    private static Context context;

    /**
     * Takes the Tinker application delegate, as the real one does.
     */
    public static void installTinker(Object tinkerApplicationLike) {
        enableHotfix = true;
        applicationLike = tinkerApplicationLike;
    }

    public static synchronized void init(Context ctx, boolean isDebug) {
        context = ctx.getApplicationContext();
    }

    public static void unInit() {
        context = null;
        applicationLike = null;
    }
}
