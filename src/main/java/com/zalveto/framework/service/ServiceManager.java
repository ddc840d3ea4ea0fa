/*
 * Static service locator that maps keys to ServiceCreator objects in a concurrent map.
 * registerClass and getByClass both turn a class into its fully qualified name, so they meet on
 * the same string key. register and get use the key exactly as given. The static block loads each
 * interface and implementation class named there and registers them when this class is first
 * initialized. Lookups ask the matching creator for an instance, passing no arguments.
 */
package com.zalveto.framework.service;

import android.text.TextUtils;

import com.zalveto.framework.log.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 服务管理类
 */
public class ServiceManager {

    /**
     * The raw ServiceCreator type lets creators of any service type share one map. A second
     * registration under an equal key replaces the first.
     */
    private static final Map<Object, ServiceCreator> creators = new ConcurrentHashMap<>();

    public static <T> void register(Object key, ServiceCreator<T> creator) {
        checkNotNull(key, creator);
        creators.put(key, creator);
    }

    public static <T> void registerClass(Class<T> key, Class<T> serviceClass, boolean singleton) {
        checkNotNull(key, serviceClass);
        Logger.debug("QKServiceManager.add service key is Class! -> " + key);
        register(keyOf(key), new ClassServiceCreator<>(serviceClass, singleton));
    }

    /**
     * Looks the key up as given: a service registered by class needs its class name string here,
     * or a call through getByClass.
     */
    public static <T> T get(Object key) {
        return resolve(key);
    }

    public static <T> T getByClass(Class<T> key) {
        checkNotNull(key);
        Logger.debug("QKServiceManager.get service key is Class! -> " + key);
        return get(keyOf(key));
    }

    /**
     * Same as getByClass.
     */
    public static <T> T getService(Class<T> key) {
        return getByClass(key);
    }

    private static <T> T resolve(Object key, Object... args) {
        checkNotNull(key);

        try {

            ServiceCreator creator = creators.get(key);

            // This is caught below and replaced, so callers see only the generic message; the
            // detail appears in the printed stack trace.
            if (creator == null) {
                throw new IllegalStateException("Cannot get Service " + key + ", get serviceCreator failed!");
            }

            // Unchecked cast: a caller expecting the wrong type gets a ClassCastException where it
            // uses the result, not here.
            return (T) creator.create(args);
        } catch (Throwable e) {
            e.printStackTrace();
            throw new IllegalStateException("Cannot get Service " + key);
        }
    }

    /**
     * A null or empty argument array fails too. Strings must be non-empty; other types only need
     * to be non-null.
     */
    private static void checkNotNull(Object... args) {
        if (args == null || args.length <= 0) {
            throw new NullPointerException("QKServiceManager.checkNotNull input params cannot be Null!");
        }
        for (Object arg : args) {
            if (arg == null || (String.class.isInstance(arg) && TextUtils.isEmpty((String)arg))) {
                throw new NullPointerException("QKServiceManager.checkNotNull input params cannot be Null!");
            }
        }
    }

    private static Object keyOf(Class key) {
        // For example, the TaskService interface becomes the key
        // "com.zalveto.framework.common.spi.TaskService".
        return key.getName();
    }

    static {
        // 注册服务
        registerClass(loadClass("com.zalveto.framework.common.spi.TaskService"), loadClass("com.zalveto.task.TaskServiceImpl"), false);
        // Each line passes the interface, the implementation and the singleton flag to
        // registerClass. A class that cannot be loaded makes loadClass throw, which aborts
        // initialization of ServiceManager, so each later use of it fails as well.
        registerClass(loadClass("com.zalveto.framework.common.spi.MyService"), loadClass("com.zalveto.person.MySerViceImpl"), false);
        registerClass(loadClass("com.zalveto.framework.common.spi.VideoWatchService"), loadClass("com.zalveto.home.red_rain.VideoWatchServiceImpl"), true);
        registerClass(loadClass("com.zalveto.framework.common.spi.HomeService"), loadClass("com.zalveto.home.service.HomeServiceImpl"), false);
        registerClass(loadClass("com.zalveto.framework.common.spi.TimerAdService"), loadClass("com.zalveto.home.timer.TimerAdServiceImpl"), true);
        registerClass(loadClass("com.zalveto.framework.user.UserInfoService"), loadClass("com.zalveto.account.login.UserInfoServiceImpl"), true);
        registerClass(loadClass("com.zalveto.framework.user.AccountService"), loadClass("com.zalveto.account.service.AccountServiceImpl"), true);
        registerClass(loadClass("com.zalveto.framework.common.spi.SearchService"), loadClass("com.zalveto.search.SearchServiceImpl"), false);
        registerClass(loadClass("com.zalveto.framework.common.spi.ad.AdService"), loadClass("com.zalveto.ad.AdServiceImpl"), true);
        registerClass(loadClass("com.zalveto.framework.common.spi.ad.BaiduContentService"), loadClass("com.zalveto.ad.baidu.BaiduServiceImpl"), true);
        registerClass(loadClass("com.zalveto.framework.common.spi.ad.PlayAdService"), loadClass("com.zalveto.ad.play.PlayAdServiceImpl"), true);
        registerClass(loadClass("com.zalveto.framework.common.spi.ad.Popcorn.PopcornAdService"), loadClass("com.zalveto.ad.popcorn.PopcornAdServiceImpl"), true);
        registerClass(loadClass("com.zalveto.framework.common.timer.ITimerService"), loadClass("com.zalveto.timer.core.TimerServiceImpl"), true);
        registerClass(loadClass("com.zalveto.framework.common.spi.ShopService"), loadClass("com.zalveto.shop.ShopServiceImpl"), false);
        registerClass(loadClass("com.zalveto.framework.common.spi.PushService"), loadClass("com.zalveto.push.PushServiceImpl"), true);
        registerClass(loadClass("com.zalveto.framework.common.share.invite.InviteSerVice"), loadClass("com.zalveto.share.invite.InviteSerViceImpl"), true);
        // The key interface comes from the com.tracker.sdk package rather than this app's spi
        // packages, but it is registered by name the same way.
        registerClass(loadClass("com.tracker.sdk.core.ITrackerProvider"), loadClass("com.zalveto.framework.common.report.BaseTrackerProvider"), true);

        registerClass(loadClass("com.zalveto.framework.common.share.ShareService"), loadClass("com.zalveto.framework.common.share.ShareServiceImpl"), true);
        registerClass(loadClass("com.zalveto.framework.common.spi.HomeTabService"), loadClass("com.zalveto.framework.common.spi.impl.HomeTabServiceImpl"), true);
        registerClass(loadClass("com.zalveto.framework.common.spi.InspectCheatService"), loadClass("com.zalveto.framework.common.spi.impl.InspectCheatServiceImpl"), true);
        registerClass(loadClass("com.zalveto.framework.common.spi.TimerDialogService"), loadClass("com.zalveto.explorer.dialog.timer.TimerDialogServiceImpl"), true);
        registerClass(loadClass("com.zalveto.explorer.dialog.user_guide.NewUserGuideService"), loadClass("com.zalveto.explorer.dialog.user_guide.NewUserGuideServiceImpl"), true);
        registerClass(loadClass("com.zalveto.framework.common.spi.StartPageService"), loadClass("com.zalveto.explorer.startPage.StartPageServiceImpl"), true);
    }

    public static Class loadClass(String className) {
        try {
            // Class.forName with one argument also initializes the class, so static initializers
            // of each listed class run during this registration.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            // Rethrown unchecked so the static block can call this without handling a checked
            // exception.
            throw new RuntimeException(e);
        }
    }
}
