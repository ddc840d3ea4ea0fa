// Stand-in for the tracker SDK's DataTracker (com.tracker.sdk.core): builds events and uploads them
// through the app's ITrackerProvider. send() uploads the event at once; sendLater() queues it, and the
// queue is uploaded when it reaches the strategy's batch count or after its post period, at most the
// strategy's max count per request. The JSON body holds the provider's common fields and the events.
package com.tracker.sdk.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalveto.framework.service.ServiceManager;
import com.zalveto.report.datatracker.HttpRequestCallback;
import com.zalveto.report.datatracker.IStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class DataTracker {

    private static final String TAG = "DataTracker";
    private static final String TYPE_NORMAL = "normal";
    private static final String TYPE_DELAYED = "delayed";

    private static final Gson GSON = new Gson();
    private static final List<JsonObject> pending = new ArrayList<>();
    private static final int FLUSH = 1;
    // The main looper's queue tells whether a flush is scheduled (it holds the message until then).
    private static Handler flushHandler;
    private static ITrackerProvider provider;

    private DataTracker() {
    }

    public static EventBuilder newEvent() {
        return new EventBuilder();
    }

    private static synchronized ITrackerProvider provider() {
        if (provider == null) {
            try {
                provider = ServiceManager.getByClass(ITrackerProvider.class);
            } catch (RuntimeException e) {
                Log.w(TAG, "no tracker provider registered", e);
            }
        }
        return provider;
    }

    private static void upload(ITrackerProvider p, List<JsonObject> events) {
        String taskId = UUID.randomUUID().toString();
        JsonObject body = new JsonObject();
        body.addProperty("task_id", taskId);
        body.addProperty("product", p.getProductName());
        body.addProperty("channel", p.getChannel());
        body.addProperty("device_id", p.getDeviceId());
        body.addProperty("send_time", p.getCurrentTime());
        JsonArray array = new JsonArray();
        for (JsonObject event : events) {
            array.add(event);
        }
        body.add("events", array);
        final String json = GSON.toJson(body);
        final boolean debug = p.isDebug();
        if (debug) {
            Log.d(TAG, "upload " + json);
        }
        p.sendRequest(p.getServerUrl(), p.getHeaders(), json, new HttpRequestCallback() {
            @Override
            public void onSuccess(int code, String result) {
                if (debug) {
                    Log.d(TAG, "upload done " + code);
                }
            }

            @Override
            public void onFailed(String message, Throwable cause) {
                Log.w(TAG, "upload failed: " + message, cause);
            }
        });
    }

    private static void enqueue(JsonObject event) {
        ITrackerProvider p = provider();
        if (p == null) {
            return;
        }
        IStrategy strategy = p.getStrategy();
        boolean full;
        synchronized (DataTracker.class) {
            pending.add(event);
            full = pending.size() >= Math.max(1, strategy.getBatchEventCount());
            if (flushHandler == null || flushHandler.getLooper() != Looper.getMainLooper()) {
                flushHandler = new Handler(Looper.getMainLooper(), message -> {
                    flush();
                    return true;
                });
            }
            if (!full && !flushHandler.hasMessages(FLUSH)) {
                flushHandler.sendEmptyMessageDelayed(FLUSH, Math.max(0, strategy.getPostPeriodSeconds()) * 1000L);
            }
        }
        if (full) {
            flush();
        }
    }

    /**
     * Uploads every queued event, in requests of at most the strategy's max count.
     */
    private static void flush() {
        ITrackerProvider p = provider();
        if (p == null) {
            return;
        }
        int max = Math.max(1, p.getStrategy().getPostMaxEventCount());
        while (true) {
            List<JsonObject> batch;
            synchronized (DataTracker.class) {
                if (pending.isEmpty()) {
                    return;
                }
                int n = Math.min(max, pending.size());
                batch = new ArrayList<>(pending.subList(0, n));
                pending.subList(0, n).clear();
            }
            upload(p, batch);
        }
    }

    public static class EventBuilder {
        private String page;
        private String category;
        private String action;
        private String extra;
        private Map<String, ?> params;
        private String type = TYPE_NORMAL;

        EventBuilder() {
        }

        public EventBuilder page(String page) {
            this.page = page;
            return this;
        }

        public EventBuilder category(String category) {
            this.category = category;
            return this;
        }

        public EventBuilder action(String action) {
            this.action = action;
            return this;
        }

        public EventBuilder extra(String extra) {
            this.extra = extra;
            return this;
        }

        public EventBuilder params(Map<String, ?> params) {
            this.params = params;
            return this;
        }

        public EventBuilder asNormal() {
            this.type = TYPE_NORMAL;
            return this;
        }

        public EventBuilder asDelayed() {
            this.type = TYPE_DELAYED;
            return this;
        }

        /**
         * Uploads this event at once.
         */
        public void send() {
            ITrackerProvider p = provider();
            if (p == null) {
                return;
            }
            List<JsonObject> one = new ArrayList<>();
            one.add(build(p));
            upload(p, one);
        }

        /**
         * Queues this event for the next batch upload.
         */
        public void sendLater() {
            ITrackerProvider p = provider();
            if (p == null) {
                return;
            }
            enqueue(build(p));
        }

        private JsonObject build(ITrackerProvider p) {
            JsonObject event = new JsonObject();
            event.addProperty("event_id", UUID.randomUUID().toString());
            event.addProperty("type", type);
            event.addProperty("page", page);
            event.addProperty("category", category);
            event.addProperty("action", action);
            if (!TextUtils.isEmpty(extra)) {
                event.addProperty("extra", extra);
            }
            if (params != null) {
                event.add("params", GSON.toJsonTree(params));
            }
            event.addProperty("member_id", p.getMemberId());
            event.addProperty("time", p.getCurrentTime());
            return event;
        }
    }
}
