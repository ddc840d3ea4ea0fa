/*
 * Sets up the analytics SDK with the app channel and reports login and logout to it. The report is
 * handed to the shared ThreadPool instead of running on the caller's thread.
 */
package com.zalveto.framework.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zalveto.framework.crypto.HashUtil;
import com.zalveto.framework.thread.ThreadPool;
import com.zalveto.framework.utils.AppVersion;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class YMUtils {

    /**
     * 初始化友盟
     */
    public static void initUmengSdk(Context context) {
        String channel = AppVersion.getChannel(context);
        // This one channel value is reported under a different name, and all others pass through
        // unchanged.
        if (TextUtils.equals(channel, "7908")) {
            channel = "d009";
        }
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", channel, UMConfigure.DEVICE_TYPE_PHONE, "");
        // The two literals differ, so SDK logging stays off.
        UMConfigure.setLogEnabled(TextUtils.equals("online", "dev"));

        // 自动统计
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        MobclickAgent.setCatchUncaughtExceptions(false);

        UMConfigure.setEncryptEnabled(true);
    }

    public interface LoginState {
        int LOGIN = 1;
        int OUT = 2;
    }

    public static void reportLoginState(int state) {
        ThreadPool.getInstance().execute(() -> updateUmengProfile(state));
    }


    private static void updateUmengProfile(int state) {
        if (state == LoginState.LOGIN) {
            String memberId = LoginChecker.getMemberId();
            // Signs in with a hash of the member id rather than the raw id; states other than
            // LOGIN and OUT are ignored.
            MobclickAgent.onProfileSignIn(HashUtil.hash(memberId));
        } else if (state == LoginState.OUT) {
            MobclickAgent.onProfileSignOff();
        }
    }
}
