package com.zalveto.framework.common.report;

import java.util.Map;

/**
 * The older names of the page and click reports, each joined to the EventReporter method it
 * stands for.
 */
public class ReportHelper {

    public static void reportClick(String pageName, String cid) {
        EventReporter.sendClickEvent(pageName, cid);
    }

    /**
     * A categorized event whose action is its category.
     */
    public static void reportEvent(String pageName, String category, Map<String, String> params) {
        EventReporter.sendCategorizedEvent(pageName, category, category, params);
    }

    /**
     * The page event, as sent when a page shows.
     */
    public static void reportEvent(String pageName, Map<String, String> params) {
        EventReporter.sendEventWithParams(pageName, params);
    }

    /**
     * A click on the page, reported under the clicked element's name.
     */
    public static void reportAction(String pageName, String cid, Map<String, String> params) {
        EventReporter.sendClickEventWithParams(pageName, cid, params);
    }

    /**
     * Leaving the page (e.g. closing an ad): the deferred page event.
     */
    public static void reportAction(String pageName, Map<String, String> params) {
        EventReporter.sendDeferredEventWithParams(pageName, params);
    }

    public static void reportPageShow(String pageName, Map<String, String> params) {
        EventReporter.sendEventWithParams(pageName, params);
    }

    public static void reportPageHide(String pageName, Map<String, String> params) {
        EventReporter.sendDeferredEventWithParams(pageName, params);
    }
}
