// Stand-in for the Xianwan offer-wall SDK's page opener: opens XWADActivity with the page settings and
// who the offer wall is for (the app's user id and the device's OAID, as the SDK sends them to its host).
package com.xianwan.sdklibrary.helper;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

public class XWADPage {

    public static void jumpToAD(XWADPageConfig config) {
        Application app = XWAdSdk.application();
        if (app == null) {
            throw new IllegalStateException("XWAdSdk.init has not been called");
        }
        if (XWAdSdk.isShowLog()) {
            Log.d("XWADPage", "jumpToAD user=" + config.userId + " pageType=" + config.pageType);
        }
        Intent intent = new Intent(app, XWADActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(XWADActivity.EXTRA_TITLE, config.actionBarTitle)
                .putExtra(XWADActivity.EXTRA_TITLE_COLOR, config.actionBarTitleColor)
                .putExtra(XWADActivity.EXTRA_BAR_COLOR, config.actionBarBgColor)
                .putExtra(XWADActivity.EXTRA_BACK_RES, config.actionBarBackImageRes)
                .putExtra(XWADActivity.EXTRA_USER_ID, config.userId)
                .putExtra(XWADActivity.EXTRA_OAID, config.msaOAID);
        app.startActivity(intent);
    }
}
