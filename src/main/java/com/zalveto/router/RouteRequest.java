package com.zalveto.router;

import android.net.Uri;
import android.os.Bundle;

/**
 * One routing: the uri, the extras given with with(...), and the intent flags.
 */
public class RouteRequest {

    private final Uri uri;
    private final Bundle extras = new Bundle();
    private int flags;

    RouteRequest(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void addFlags(int flags) {
        this.flags |= flags;
    }

    public int getFlags() {
        return flags;
    }
}
