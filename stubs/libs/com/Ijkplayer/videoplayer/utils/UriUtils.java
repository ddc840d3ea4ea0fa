// Stand-in for the video player SDK's UriUtils.
package com.Ijkplayer.videoplayer.utils;

import android.net.Uri;

public class UriUtils {
    public static String getUrl(Uri uri) {
        return uri == null ? null : uri.toString();
    }
}
