/*
 * Static helpers that each build one DataTracker event, setting some of its page, category,
 * action, params or extra, and finish with send or sendLater. The send methods define the event
 * shapes, and the report methods near the end only forward to them under other names. No helper
 * keeps state, so calls are independent and can come in any order.
 */
package com.zalveto.framework.common.report;

import com.tracker.sdk.core.DataTracker;

import java.util.HashMap;
import java.util.Map;

public class EventReporter {
    /**
     * 统一上报接口 不带参数
     *
     * @param action 事件标题
     */
    public static void sendEvent(String action) {
        // The cast only gives the null a type; the event goes out with null params.
        sendEventWithParams(action, (HashMap<String, String>) null);
    }

    /**
     * 统一上报接口
     *
     * @param action 事件标题
     * @param params 参数
     */
    public static void sendEventWithParams(String action, Map<String, String> params) {
        // Sent as a normal event; params are passed even when null or empty, unlike in the
        // deferred form.
        DataTracker.newEvent().page(action)
                .params(params)
                .asNormal().send();
    }

    /**
     * 延时上报接口 不带参数
     *
     * @param action 事件标题
     */
    public static void sendDeferredEvent(String action) {
        // Same null-params route as sendEvent, but through the deferred sender.
        sendDeferredEventWithParams(action, (HashMap<String, String>) null);
    }

    /**
     * 延时上报接口
     *
     * @param action 事件标题
     * @param params 参数
     */
    public static void sendDeferredEventWithParams(String action, Map<String, String> params) {
        DataTracker.EventBuilder data = DataTracker.newEvent().page(action);
        // Params are attached only when non-empty, so an empty map and null produce the same
        // event.
        if (params != null && params.size() > 0) {
            data = data.params(params);
        }
        // Uses asDelayed and sendLater, whereas sendEventWithParams uses asNormal and send.
        data.asDelayed().sendLater();
    }

    /**
     * 事件参数上报接口
     *
     * @param action    事件标题
     * @param eventData 自定义一个字段存放
     */
    public static void sendEventWithValue(String action, String eventData) {
        // The string goes into extra rather than params; no category or action is set.
        DataTracker.newEvent().page(action)
                .extra(eventData)
                .asNormal()
                .send();
    }

    /**
     * web_load 事件上报 不支持延时
     *
     * @param action 事件标题
     * @param type   页面类型
     * @param params 参数
     */
    public static void sendWebLoadEvent(String action, String type, HashMap<String, String> params) {
        // The given type becomes the action and the category is fixed to web_load; it ends with
        // send, not sendLater.
        DataTracker.newEvent().page(action)
                .params(params)
                .action(type)
                .category("web_load").send();
    }

    /**
     * 带标记上报
     *
     * @param action   事件标题
     * @param extraTag 标记参数
     */
    public static void sendFlaggedEvent(String action, String extraTag) {
        // Marked asDelayed but finished with send rather than sendLater, unlike the other delayed
        // helpers.
        DataTracker.newEvent().page(action)
                .extra(extraTag)
                .asDelayed()
                .send();
    }

    /**
     * 用户主动点击事件上报
     *
     * @param action   事件标题
     * @param extraTag 标记参数
     */
    public static void sendClickEventWithParams(String action, String extraTag, Map<String, String> params) {
        // Here the tag becomes the category and the action is fixed to click.
        DataTracker.newEvent().page(action)
                .category(extraTag)
                .action("click")
                .params(params)
                .send();
    }

    /**
     * 用户主动点击事件上报
     *
     * @param action 事件标题
     * @param map    参数
     */
    public static void sendClickEventMap(String action, HashMap<String, String> map) {
        // Both action and category are click; the map supplies the details.
        DataTracker.newEvent().page(action)
                .action("click")
                .params(map)
                .category("click")
                .send();
    }

    /**
     * cid fills the category, so these events differ only by page and cid.
     */
    public static void sendClickEvent(String action, String cid) {
        DataTracker.newEvent().page(action).action("click")
                .category(cid)
                .send();
    }

    public static void sendDeferredClickEvent(String action, String cid) {
        // Same shape as sendClickEvent but finished with sendLater instead of send.
        DataTracker.newEvent().page(action).action("click")
                .category(cid)
                .sendLater();
    }

    public static void sendExitEvent(String action) {
        // Action and category are both exit, with no params.
        DataTracker.newEvent().page(action).action("exit")
                .category("exit")
                .send();
    }

    /**
     * Action touch with category dialog_touch; compare sendMonitorTouchEvent, which uses
     * monitor_touch.
     */
    public static void sendDialogTouchEvent(String action, HashMap<String, String> params) {
        DataTracker.newEvent().page(action).action("touch")
                .params(params)
                .category("dialog_touch")
                .send();
    }

    public static void sendInputEvent(String action, HashMap<String, String> params) {
        DataTracker.newEvent().page(action).action("input")
                .params(params)
                .category("input")
                .send();
    }

    /**
     * VIEW_SHOW view展示
     *
     * @param pageName pageName
     * @param action   action
     */
    public static void sendViewShowEvent(String pageName, String action) {
        // The action argument becomes the category, while the action is always view_show.
        DataTracker.newEvent().page(pageName).action("view_show").category(action).send();
    }

    public static void sendViewShowEventWithParams(String pageName, String action, HashMap<String, String> params) {
        DataTracker.newEvent().page(pageName).action("view_show").params(params).category(action).send();
    }


    /**
     * explorer_app 事件上报
     *
     * @param action       action
     * @param experimentId experimentId
     */
    public static void sendExplorerAppEvent(String action, String experimentId, HashMap<String, Object> data) {
        // Page is fixed to explorer_app, category holds the action argument and action holds
        // experimentId; map values may be any Object, and it ends with sendLater.
        DataTracker.newEvent().page("explorer_app").category(action).action(experimentId).params(data).sendLater();
    }


    /**
     * request 请求上报
     *
     * @param pageName pageName
     * @param action   action
     * @param params   params
     */
    public static void sendRequestEvent(String pageName, String action, Map<String, String> params) {
        // The action argument becomes the category; the action is fixed to request.
        DataTracker.newEvent().page(pageName).category(action).action("request").params(params).send();
    }

    /**
     * 视频上报
     *
     * @param pageName pageName
     * @param params   params
     */
    public static void sendPlayVideoEvent(String pageName, HashMap<String, String> params) {
        // Category and action are both play_video; params are passed as given.
        DataTracker.newEvent().page(pageName).category("play_video")
                .action("play_video")
                .params(params)
                .send();
    }

    public static void sendShortVideoAdEvent(String pageName, HashMap<String, String> params) {
        DataTracker.newEvent().page(pageName).category("short_video_ad").
                action("play_video_ad")
                .params(params)
                .send();
    }

    public static void sendShortVideoTqEvent(String pageName, Map<String, ?> params) {
        // Accepts a map with any value type, unlike most helpers here, which take String values.
        DataTracker.newEvent().page(pageName).category("short_video_tq")
                .action("play_video")
                .params(params)
                .send();
    }

    /**
     * 分类事件上报
     *
     * @param pageName pageName
     * @param category category
     * @param action   action
     * @param params   params
     */
    public static void sendCategorizedEvent(String pageName, String category,
                                            String action, Map<String, String> params) {
        // General form with all four fields given; the reportEvent overloads build on it.
        DataTracker.newEvent().page(pageName)
                .category(category)
                .action(action)
                .params(params)
                .send();
    }

    public static void sendMonitorTouchEvent(String action, HashMap<String, String> params) {
        DataTracker.newEvent().page(action).category("monitor_touch")
                .action("touch")
                .params(params)
                .send();
    }

    public static void sendDeepLinkEvent(String action, HashMap<String, String> params) {
        DataTracker.newEvent().page(action).category("deep_link")
                .action("deep_link")
                .params(params)
                .send();
    }

    /**
     * Deferred page event with a category, e.g. an ad click queued with sendLater.
     */
    public static void sendDeferredEventWithParams(String action, String category, Map<String, String> params) {
        // Overload of the deferred sender that also sets a category; params are attached only when
        // non-empty, and it finishes with asDelayed and sendLater.
        DataTracker.EventBuilder data = DataTracker.newEvent().page(action).category(category);
        if (params != null && params.size() > 0) {
            data = data.params(params);
        }
        data.asDelayed().sendLater();
    }

    // The report* names the callers use, each joined to the send* method it stands for.

    public static void reportClick(String pageName, String cid) {
        // A click with cid as the category and no params.
        sendClickEvent(pageName, cid);
    }

    public static void reportClick(String pageName, String cid, Map<String, String> params) {
        sendClickEventWithParams(pageName, cid, params);
    }

    /**
     * Shown: the page event, as sent on resume.
     */
    public static void reportShow(String pageName) {
        // A normal event with only the page set and no params.
        sendEvent(pageName);
    }

    public static void reportShow(String pageName, Map<String, String> params) {
        sendEventWithParams(pageName, params);
    }

    /**
     * Dismissed: the deferred page event, as sent on pause.
     */
    public static void reportDismiss(String pageName) {
        sendDeferredEvent(pageName);
    }

    public static void reportClose(String pageName, Map<String, String> params) {
        // Goes through the deferred sender, so empty params are dropped.
        sendDeferredEventWithParams(pageName, params);
    }

    public static void reportRequest(String pageName, String action, Map<String, String> params) {
        sendRequestEvent(pageName, action, params);
    }

    public static void reportEvent(String pageName, String category, String action, HashMap<String, String> params) {
        sendCategorizedEvent(pageName, category, action, params);
    }

    /**
     * A categorized event whose action is its category.
     */
    public static void reportEvent(String pageName, String category, HashMap<String, String> params) {
        // For example, reportEvent("home", "tab", params) sends page home, category tab and action
        // tab.
        sendCategorizedEvent(pageName, category, category, params);
    }

    public static void reportEvent(String pageName, String category) {
        // Null params go straight to DataTracker here, since sendCategorizedEvent does no empty
        // check.
        sendCategorizedEvent(pageName, category, category, null);
    }

    public static void reportDeepLink(String pageName, HashMap<String, String> params) {
        // Category and action are both deep_link.
        sendDeepLinkEvent(pageName, params);
    }
}
