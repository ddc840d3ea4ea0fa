/*
 * Declares event payload classes and static helpers that post them on the default EventBus, so
 * senders and subscribers share one bus and match on class. A plain post reaches only subscribers
 * registered at that moment. A sticky post is also kept as the latest event of its class and
 * delivered to subscribers that register later, until removed. The feed and ad-click events have
 * no posting helper in this class.
 */
package com.zalveto.framework.common.utils;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.zalveto.framework.common.event.LoginOrLogoutEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EventUtil {
    public static class TaskFeedEvent {
        public List<TTFeedAd> ttFeedAds;
    }

    public static class TaskAdClickEvent {
        public String adDescription;
    }

    public static class SplashCloseToMainEvent {

    }

    public static void sendSplashCloseToMainEvent() {
        SplashCloseToMainEvent event = new SplashCloseToMainEvent();
        EventBus.getDefault().post(event);
    }

    public static class StartPageFinishEvent {

    }

    /**
     * Posted sticky so a screen that registers after the start page finishes still sees it; it
     * stays until clearStartPageFinishSticky runs.
     */
    public static void postStartPageFinishSticky() {
        StartPageFinishEvent event = new StartPageFinishEvent();
        EventBus.getDefault().postSticky(event);
    }

    /**
     * Removes the stored event by instance and then by class. Each step checks for null, so
     * calling this with nothing stored does nothing.
     */
    public static void clearStartPageFinishSticky() {
        StartPageFinishEvent stickyEvent = EventBus.getDefault().getStickyEvent(StartPageFinishEvent.class);
        if (stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
        StartPageFinishEvent event = EventBus.getDefault().removeStickyEvent(StartPageFinishEvent.class);
        if (event != null) {
            EventBus.getDefault().removeStickyEvent(event);

        }
    }

    public static void removeStartPageFinishEvent() {
        clearStartPageFinishSticky();
    }

    /**
     * The status is passed through unchanged; notifyLogin documents 1 for login and 2 for logout.
     */
    public static void postLoginOrLogoutEvent(int status) {
        LoginOrLogoutEvent event = new LoginOrLogoutEvent(status);
        EventBus.getDefault().post(event);
    }

    /**
     * @param status 1 login, 2 logout
     */
    public static void notifyLogin(int status) {
        postLoginOrLogoutEvent(status);
    }

    public static class LoginFailedEvent {

    }

    public static void notifyLoginFailed() {
        EventBus.getDefault().post(new LoginFailedEvent());
    }

    public static class SearchResultEvent {
        public String keyWord;
        public String url;
    }

    public static void postSearchResultEvent(String key, String urlData) {
        SearchResultEvent searchResultEvent = new SearchResultEvent();
        searchResultEvent.url = urlData;
        searchResultEvent.keyWord = key;
        EventBus.getDefault().post(searchResultEvent);
    }

    public static class SearchEvent {

    }

    public static void postSearchEvent() {
        SearchEvent searchEvent = new SearchEvent();
        EventBus.getDefault().post(searchEvent);
    }

    public static class ShoppingEvent {
        public String shoppingUrl;
    }

    /**
     * Each sticky post replaces the earlier one of the same class, so only the latest shopping
     * URL, shop choice or tab id is kept for late subscribers.
     */
    public static void postShoppingEventSticky(String shoppingUrl) {
        ShoppingEvent shoppingEvent = new ShoppingEvent();
        shoppingEvent.shoppingUrl = shoppingUrl;
        EventBus.getDefault().postSticky(shoppingEvent);
    }

    public static class HomeShopDialogEvent {
        public boolean goShop;
    }

    public static void postHomeShopDialogSticky(boolean goShop) {
        HomeShopDialogEvent dialogEvent = new HomeShopDialogEvent();
        dialogEvent.goShop = goShop;
        EventBus.getDefault().postSticky(dialogEvent);
    }

    public static class MainTabClickEvent {
        public int tabId;
    }

    public static void postMainTabClickSticky(int tabId) {
        MainTabClickEvent clickEvent = new MainTabClickEvent();
        clickEvent.tabId = tabId;
        EventBus.getDefault().postSticky(clickEvent);
    }

    public static class ColdStartFinishEvent {

    }

    /**
     * A plain post, so a subscriber registered after this call never sees it.
     */
    public static void postColdStartFinishEvent() {
        ColdStartFinishEvent startFinishEvent = new ColdStartFinishEvent();
        EventBus.getDefault().post(startFinishEvent);
    }

    public static class AppExitEvent {

    }

    public static void postAppExitEvent() {
        AppExitEvent appExitEvent = new AppExitEvent();
        EventBus.getDefault().post(appExitEvent);
    }

}
