/*
 * Static helpers for the status bar: its height, its color, translucency and dark or light icon
 * mode. wrapWithStatusBarPlaceholder fakes a colored bar by putting a view of getStatusBarHeight's
 * height above the content. setStatusBarDarkMode picks a strategy from the API level and then the
 * ROM checks in RomUtils. It routes through setLightStatusBarMode or clearLightStatusBarMode with
 * one of the TYPE constants. Those call the M+ system UI flags, the MIUI reflection path or the
 * Meizu reflection path. The reflection paths catch every exception and only print it, so on a ROM
 * without the hidden members nothing changes.
 */
package com.zalveto.framework.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zalveto.framework.log.Logger;

import com.zalveto.framework.common.R;
import com.zalveto.framework.utils.SystemBarTintManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {

    /**
     * 获取状态栏高度, 取不到时使用 R.dimen.default_status_bar_height
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's status_bar_height dimen by name; a result of 0 means it was not
        // found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        } else {
            // Uses the app's own default dimen when the platform one is missing.
            result = context.getResources().getDimensionPixelOffset(R.dimen.default_status_bar_height);
        }
        Logger.log("getStatusBarHeight", result + "");
        return result;
    }

    /**
     * <p>
     * 在原来的activity 中的布局树结构中<br/>
     * 插入一层做为沉浸式的状态栏底布局
     * </p>
     */
    public static void wrapWithStatusBarPlaceholder(View rootView, int color) {
        if (rootView == null) return;
        // Returns if the view is not attached, since there is nothing to re-parent it into.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent == null) return;
        Context context = rootView.getContext();
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View statusView = new View(context);
        // The fixed id lets other code find this placeholder bar inside the wrapper.
        statusView.setId(R.id.id_custom_status_bar);
        statusView.setBackgroundColor(color);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(context));
        linearLayout.addView(statusView, layoutParams);
        // Must come before adding it to the wrapper, because a view can only have one parent and
        // addView would throw otherwise.
        parent.removeView(rootView);
        linearLayout.addView(rootView);
        // Index -1 appends the wrapper at the end of the parent's children, not at the root view's
        // old position.
        parent.addView(linearLayout, -1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 修改状态栏颜色
     */
    public static void setContentStatusBarColor(Activity activity, int statusColor) {
        ViewGroup mContentView = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
        // Takes the first child of the content frame; with no child this is null and the wrap call
        // returns without effect.
        View rootView = mContentView.getChildAt(0);
        wrapWithStatusBarPlaceholder(rootView, statusColor);
    }

    /**
     * 设置内容根布局是否适配系统窗口
     */
    public static void setRootViewFitsSystemWindows(Activity activity, boolean fitSystemWindows) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup mContentView = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
            View rootView = mContentView.getChildAt(0);
            if (rootView != null) {
                rootView.setFitsSystemWindows(fitSystemWindows);
            }
        }
    }

    /**
     * 修改状态栏颜色
     */
    public static void setStatusBarColor(Activity activity, int statusColor) {
        // On Lollipop and above the window color is set directly. On KitKat the bar is made
        // translucent and a tint view colors it. Below KitKat nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.setStatusBarColor(statusColor);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatusBar(activity);
            SystemBarTintManager tintManager = new SystemBarTintManager(activity);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(statusColor);
        }
    }

    /**
     * 使状态栏透明
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTranslucentStatusBar(Activity activity) {
        // On Lollipop and above, clearing the translucent flag and adding
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets setStatusBarColor apply. The layout flags
        // make content draw under the now transparent bar. setSystemUiVisibility replaces any
        // flags set before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            //清除透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //设置系统状态栏处于可见状态
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 根据 darkMode 设置或清除状态栏黑色字体图标, 不支持的系统改为浅灰色状态栏
     */
    public static void setStatusBarDarkMode(Activity activity, boolean darkMode) {
        // Both branches fall back to a light gray bar on systems with no supported way to change
        // the icon color.
        if (darkMode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setLightStatusBarMode(activity, TYPE_ANDROID_M);
            } else if (RomUtils.isMiui()) {
                setLightStatusBarMode(activity, TYPE_MIUI);
            } else if (RomUtils.isMeizu()) {
                setLightStatusBarMode(activity, TYPE_MEIZU);
            } else {
                setStatusBarColor(activity, Color.LTGRAY);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                clearLightStatusBarMode(activity, TYPE_ANDROID_M);
            } else if (RomUtils.isMiui()) {
                clearLightStatusBarMode(activity, TYPE_MIUI);
            } else if (RomUtils.isMeizu()) {
                clearLightStatusBarMode(activity, TYPE_MEIZU);
            } else {
                setStatusBarColor(activity, Color.LTGRAY);
            }
        }
    }

    /**
     * 设置状态栏黑色字体图标，适配4.4以上版本MIUIV、Flyme和6.0以上版本其他Android
     */
    public static void setLightStatusBarMode(Activity activity, @ViewType int type) {
        // Any value other than the three TYPE constants hits default and does nothing.
        switch (type) {
            case TYPE_MIUI:
                setMiuiStatusBarDarkMode(activity, true);
                break;
            case TYPE_MEIZU:
                setMeizuStatusBarDarkMode(activity, true);
                break;
            case TYPE_ANDROID_M:
                setLightStatusBarFlag(activity, true);
                break;
            default:
                break;
        }
    }

    /**
     * 设置或清除状态栏暗色图标和文字颜色
     */
    public static void setLightStatusBarFlag(Activity activity, boolean lightStatusBar) {
        // Each branch replaces the whole system UI flag set. Both keep LAYOUT_FULLSCREEN so the
        // content stays under the bar, and the clear branch drops LIGHT_STATUS_BAR and adds
        // LAYOUT_STABLE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            if (lightStatusBar) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
    }

    /**
     * MIUI通过反射机制设置状态栏颜色风格(影响收起或者通知栏图标)
     */
    public static void setMiuiStatusBarDarkMode(Activity activity, boolean darkMode) {
        try {
            Window window = activity.getWindow();
            Class<? extends Window> clazz = activity.getWindow().getClass();
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is static, so the object passed to getInt is ignored.
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // The same flag is passed as both arguments to set the bit. Passing 0 with the flag as
            // the second argument clears only that bit.
            if (darkMode) {
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
            } else {
                extraFlagField.invoke(window, 0, darkModeFlag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除状态栏黑色字体图标，适配4.4以上版本MIUIV、Flyme和6.0以上版本其他Android
     */
    public static void clearLightStatusBarMode(Activity activity, @ViewType int type) {
        // Mirrors setLightStatusBarMode with false; other values do nothing.
        switch (type) {
            case TYPE_MIUI:
                setMiuiStatusBarDarkMode(activity, false);
                break;
            case TYPE_MEIZU:
                setMeizuStatusBarDarkMode(activity, false);
                break;
            case TYPE_ANDROID_M:
                setLightStatusBarFlag(activity, false);
                break;
            default:
                break;
        }
    }

    /**
     * 设置状态栏图标为暗色和文字颜色
     * 修改flyme OS一系列产品的状态栏字体颜色。文字颜色和icon可以变成黑色，适配Flyme 4以上版本
     */
    public static void setMeizuStatusBarDarkMode(Activity activity, boolean darkmode) {
        try {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // Static field, so null is passed; the value is a bit mask within meizuFlags.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            // Read-modify-write keeps the other Meizu bits. For example, value 0b0100 with bit
            // 0b0001 becomes 0b0101 when setting and stays 0b0100 when clearing.
            if (darkmode) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // The change to the attributes object only takes effect once it is handed back to the
            // window.
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used only as switch labels in setLightStatusBarMode and clearLightStatusBarMode.
     */
    private static final int TYPE_MIUI = 0;
    private static final int TYPE_MEIZU = 1;
    private static final int TYPE_ANDROID_M = 3;

    /**
     * Retention SOURCE drops the annotation at compile time; it only marks which int values the
     * type parameters expect.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ViewType {
    }

}
