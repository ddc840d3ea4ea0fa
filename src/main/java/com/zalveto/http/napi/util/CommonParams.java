package com.zalveto.http.napi.util;

import com.zalveto.framework.common.api.RepositoryManager;
import com.zalveto.framework.utils.NameValueUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The common parameters of every request (token, device id, version), the same values
 * RepositoryManager sends as headers.
 */
public class CommonParams {

    public static List<NameValueUtils.NameValuePair> basicParams() {
        List<NameValueUtils.NameValuePair> params = new ArrayList<>();
        for (Map.Entry<String, String> entry : RepositoryManager.commonHeaders().entrySet()) {
            params.add(new NameValueUtils.NameValuePair(entry.getKey(), entry.getValue()));
        }
        return params;
    }
}
