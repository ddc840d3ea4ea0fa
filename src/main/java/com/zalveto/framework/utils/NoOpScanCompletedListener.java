/*
 * Scan-completion callback for MediaScannerConnection that ignores the scanned path and URI.
 */
package com.zalveto.framework.utils;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class NoOpScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {

    @Override
    public void onScanCompleted(String path, Uri uri) {
    }

}
