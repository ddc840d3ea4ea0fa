// Stand-in for the video player SDK's media source (obfuscated names as the app uses them):
// a(url, id) makes one.
package com.Ijkplayer.videoplayer.b;

import android.net.Uri;

public class d {
    private final Uri uri;
    private final String id;

    private d(Uri uri, String id) {
        this.uri = uri;
        this.id = id;
    }

    public static d a(String url, String id) {
        return new d(Uri.parse(url == null ? "" : url), id);
    }

    public Uri getUri() {
        return uri;
    }

    public String getId() {
        return id;
    }
}
