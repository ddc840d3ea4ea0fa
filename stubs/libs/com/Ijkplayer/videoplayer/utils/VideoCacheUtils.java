// Stand-in for the video player SDK's VideoCacheUtils: the folder for cached video data.
package com.Ijkplayer.videoplayer.utils;

import android.content.Context;

import java.io.File;

public class VideoCacheUtils {
    public static File getVideoCacheDir(Context context) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        return new File(base, "video-cache");
    }
}
