/*
 * Reports app enter and leave events on the process-wide lifecycle, so ON_RESUME and ON_PAUSE fire
 * when the app as a whole enters or leaves the foreground, not per activity. The enter time is
 * saved to CacheStore on resume and read back on pause to compute usage time. Resume also sends
 * the accessibility service list and hands the top activity to the invite service's clipboard
 * monitor.
 */
package com.zalveto.framework.common.application;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.zalveto.agile.integration.ActivityHolder;
import com.zalveto.framework.common.App;
import com.zalveto.framework.common.report.EventReporter;
import com.zalveto.framework.common.share.invite.InviteSerVice;
import com.zalveto.framework.common.utils.DeviceSecurityUtils;
import com.zalveto.framework.service.ServiceManager;
import com.zalveto.framework.utils.CacheStore;

import java.util.HashMap;

public class ApplicationObserver implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onForeground() {
        long enterTime = System.currentTimeMillis();
        CacheStore.putLong("enterTime", enterTime);
        HashMap<String, Object> map = new HashMap<>();
        map.put("enterTime", enterTime + "");
        map.put("accessibility_service_list", DeviceSecurityUtils.getAccessibilityServices(App.get()));
        EventReporter.sendExplorerAppEvent("app_enter", "app_enter", map);
        ServiceManager.getByClass(InviteSerVice.class).monitorClipboard(getTopActivity());
    }

    private Activity getTopActivity() {
        return ActivityHolder.getInstance().getTopActivity();
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onBackground() {
        long leaveTime = System.currentTimeMillis();
        long enterTime = CacheStore.getLong("enterTime", 0L);
        long appUseTime = leaveTime - enterTime;
        // Equal only when enterTime is 0, the default when none was stored; for example leaveTime
        // 1000 and enterTime 0 give 1000 - 0 = 1000, so nothing is sent.
        if (appUseTime == leaveTime) {
            //错误的时间戳
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("enterTime", enterTime + "");
        map.put("leave_time", leaveTime + "");
        map.put("app_use_time", appUseTime + "");
        EventReporter.sendExplorerAppEvent("app_leave", "app_leave", map);
    }
}
