package com.zalveto.router;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The route tables of the modules, by module name: route string -> class name, the same strings
 * the classes declare with @Route. A module may also name its lifecycle (an AbsLifecycle), which
 * Router.initialize starts. Only the tables of the modules passed to
 * Configuration.Builder.registerModules are loaded.
 */
final class RouteTable {

    private static final Map<String, Map<String, String>> ROUTES = new HashMap<>();
    private static final Map<String, String> LIFECYCLES = new HashMap<>();

    static {
        // app: the explorer screens; the account screens ship in it too (no "account" module is
        // registered).
        Map<String, String> app = module("app");
        app.put("Octopus://app/activity/main", "com.zalveto.explorer.main.MainActivity");
        app.put("Octopus://app/fragment/splash", "com.zalveto.explorer.startPage.SplashAdFragment");
        app.put("Octopus://app/fragment/home/guide", "com.zalveto.explorer.startPage.GuideFragment");
        app.put("Octopus://app/activity/login", "com.zalveto.account.login.LoginActivity");
        LIFECYCLES.put("app", "com.zalveto.explorer.ExplorerLifecycle");

        Map<String, String> common = module("common");
        common.put("Octopus://app/fragment/base/web", "com.zalveto.framework.common.base.BaseWebActivity");

        Map<String, String> person = module("person");
        person.put("Octopus://app/fragment/home/my", "com.zalveto.person.PersonFragment");

        module("task");

        Map<String, String> home = module("home");
        home.put("Octopus://app/fragment/home/news", "com.zalveto.home.HomeFragment");
        home.put("Octopus://app/fragment/home/short_video", "com.zalveto.home.shortVideo.view.ShortVideoHomeFragment");
        home.put("Octopus://app/fragment/home/feed/TAB", "com.zalveto.home.fragment.HomeTabFragment");
        home.put("Octopus://app/activity/news", "com.zalveto.home.news.NewsActivity");
        home.put("Octopus://app/fragment/news/detail", "com.zalveto.home.news.detail.DetailActivity");
        home.put("Octopus://app/fragment/ad_detail", "com.zalveto.home.news.detail.AdWebActivity");

        Map<String, String> search = module("search");
        search.put("Octopus://app/activity/searchDetail", "com.zalveto.search.detail.SearchDetailActivity");
        search.put("Octopus://app/fragment/search", "com.zalveto.search.SearchFragment");
        search.put("Octopus://app/fragment/search_result", "com.zalveto.search.detail.SearchResultFragment");

        Map<String, String> shop = module("shop");
        shop.put("Octopus://app/fragment/home/shop", "com.zalveto.shop.ShoppingFragment");
        LIFECYCLES.put("shop", "com.zalveto.shop.ShopLifecycle");
    }

    private RouteTable() {
    }

    private static Map<String, String> module(String name) {
        Map<String, String> table = new HashMap<>();
        ROUTES.put(name, table);
        return table;
    }

    /**
     * The module's routes, empty for an unknown module.
     */
    static Map<String, String> routesOf(String module) {
        Map<String, String> table = ROUTES.get(module);
        return table == null ? Collections.<String, String>emptyMap() : table;
    }

    /**
     * Class name of the module's lifecycle, or null.
     */
    static String lifecycleOf(String module) {
        return LIFECYCLES.get(module);
    }
}
