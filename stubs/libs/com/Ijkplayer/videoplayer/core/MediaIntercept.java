// Stand-in for the video player SDK's intercept: returning true stops the player from playing,
// completing or reporting an error.
package com.Ijkplayer.videoplayer.core;

import android.net.Uri;

public interface MediaIntercept {
    boolean interceptPlay(Uri uri);

    boolean interceptComplete(Uri uri);

    boolean interceptError(int what);
}
