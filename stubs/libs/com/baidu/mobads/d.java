// Stand-in for the Baidu content SDK's feed-URL helper (obfuscated name d, method a, as the app calls
// it): gives the URL of the content feed page for a content id. The content host is outside, so the
// page is on the app's stand-in server (system property explorer.server).
package com.baidu.mobads;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class d {

    private static final String DEFAULT_SERVER = "http://127.0.0.1:8765/";

    public interface FeedUrlListener {
        void onUrl(String url);
    }

    /**
     * Nothing is called back for an empty content id.
     */
    public static void a(Context context, String contentId, int count, final FeedUrlListener listener) {
        if (TextUtils.isEmpty(contentId) || listener == null) {
            return;
        }
        String server = System.getProperty("explorer.server", DEFAULT_SERVER);
        // The stand-in server's news list stands for the content feed page.
        final String url = Uri.parse(server).buildUpon().appendPath("h5").appendPath("news").build().toString();
        new Handler(Looper.getMainLooper()).post(() -> listener.onUrl(url));
    }
}
