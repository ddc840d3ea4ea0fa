/*
 * Reads device state for reporting. It checks whether USB debugging is on and whether a JVM HTTP
 * proxy is configured. It also lists the enabled accessibility services, each turned into a report
 * model.
 */
package com.zalveto.framework.common.utils;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import com.zalveto.agile.uitl.ReflectHelper;
import com.zalveto.framework.common.model.AccessibilityServiceReportModel;

import java.util.ArrayList;
import java.util.List;

public class DeviceSecurityUtils {

    public static boolean isAdbEnabled(Context context) {
        // A missing setting reads as 0, so it counts as off.
        return Settings.Secure.getInt(context.getContentResolver(), "adb_enabled", 0) > 0;
    }

    public static boolean isProxyEnabled(Context context) {
        String proxyHost = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        // A missing port becomes -1 and gives false, while a port that is not a number makes
        // parseInt throw NumberFormatException. Example: host set with port 8888 gives true.
        int proxyPort = Integer.parseInt(port != null ? port : "-1");
        return !TextUtils.isEmpty(proxyHost) && proxyPort != -1;
    }

    public static List<AccessibilityServiceReportModel> getAccessibilityServices(Context context) {
        List<AccessibilityServiceReportModel> list = new ArrayList<>();
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // FEEDBACK_ALL_MASK asks for enabled services of every feedback type; an empty or null
        // result yields an empty list.
        List<AccessibilityServiceInfo> serviceInfoList = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo
                .FEEDBACK_ALL_MASK);
        if (serviceInfoList != null && serviceInfoList.size() > 0) {
            for (AccessibilityServiceInfo info : serviceInfoList) {
                AccessibilityServiceReportModel model = new AccessibilityServiceReportModel();
                try {
                    // The component name is read from a private field by reflection. If that fails
                    // for one service, only that service is left out of the list.
                    ComponentName componentName = (ComponentName) (ReflectHelper.on(info).field("mComponentName").get());
                    model.packageName = componentName.getPackageName();
                    model.serviceClassName = componentName.getClassName();
                    model.serviceTarget = info.packageNames;
                    model.serviceDescription = info.getDescription();
                    model.notificationTimeout = info.notificationTimeout;
                    model.serviceDetail = info.toString();

                    list.add(model);
                } catch (ReflectHelper.ReflectedException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }
}
