/*
 * Opens a web page whose address comes from the bundle key field_target_url, doing nothing when it
 * is null or empty.
 */
package com.zalveto.explorer.main.resolver;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalveto.framework.common.utils.WebUtils;

/**
 * H5链接跳转
 */
public class UrlTargetResolver implements IMainTargetResolver {

    @Override
    public boolean resolveTarget4Bundle(Activity mainActivity, Bundle bundle) {
        //页面链接
        String url = bundle.getString("field_target_url");
        if (!TextUtils.isEmpty(url)) {
            WebUtils.openPublicWeb(mainActivity, url);
        }
        // The result is always false, whether or not a page was opened.
        return false;
    }
}
