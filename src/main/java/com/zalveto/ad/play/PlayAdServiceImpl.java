/*
 * Sets up the XWAdSdk and opens its ad page on behalf of PlayAdService. initSdk hands the SDK the
 * application context and app credentials, and turns SDK logging on or off through
 * isOnlineEnvironment. jumpToAD builds a page config for the logged-in member with a red action
 * bar, a white back icon and a title, adds the cached OAID when one exists, and opens the page.
 */
package com.zalveto.ad.play;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.zalveto.ad.R;
import com.zalveto.framework.common.device.DeviceIdModel;
import com.zalveto.framework.common.device.DeviceIdHelper;
import com.zalveto.framework.common.spi.ad.PlayAdService;
import com.zalveto.framework.common.utils.LoginChecker;
import com.xianwan.sdklibrary.helper.XWADPage;
import com.xianwan.sdklibrary.helper.XWADPageConfig;
import com.xianwan.sdklibrary.helper.XWAdSdk;

public class PlayAdServiceImpl implements PlayAdService {

    public PlayAdServiceImpl() {
    }

    @Override
    public void initSdk(Context application) {
        // The argument is reduced to its application context and cast to Application, so that
        // context must be an Application instance or the cast throws ClassCastException.
        XWAdSdk.init((Application) application.getApplicationContext(), "YOUR_APP_ID", "YOUR_APP_SECRET");
        XWAdSdk.showLOG(isOnlineEnvironment());
    }

    @Override
    public void jumpToAD() {
        // Device ids are read from a cache; when nothing is cached yet, oaid stays null and is
        // passed to msaOAID as null.
        DeviceIdModel deviceInfo = DeviceIdHelper.getCachedIds();
        String oaid = null;
        if (deviceInfo != null)
            oaid = deviceInfo.OAID;
        XWADPageConfig xwadPageConfig = null;
        // Any exception from building the config or opening the page is only printed, so a failure
        // gives the caller no result and no callback.
        try {
            xwadPageConfig = new XWADPageConfig.Builder(LoginChecker.getMemberId())
                    .pageType(0)//跳转到列表还是详情页
                    .actionBarBgColor("#FFFF4E4E")
                    .actionBarBackImageRes(R.mipmap.icon_back_white)
                    .actionBarTitle("玩游戏 赚现金")
                    .actionBarTitleColor("#FFFFFF")
                    .msaOAID(oaid)
                    .build();
            XWADPage.jumpToAD(xwadPageConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isOnlineEnvironment() {
        return TextUtils.equals("dev", "online");
    }
}
