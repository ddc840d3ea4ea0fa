/*
 * Saves the body of a GET to one URL into a file, using the shared OkHttp client from
 * RepositoryManager. download enqueues the call. On OkHttp's background thread, save streams the
 * body and reports progress, and the callback then gets onSuccess with the File or onFailed with
 * an APIStatus. setEnabled(true) must come first, because enabled starts out false.
 */
package com.zalveto.http.download;

import com.zalveto.framework.common.api.RepositoryManager;
import com.zalveto.http.callback.DownloadCallback;
import com.zalveto.http.model.APIStatus;
import com.zalveto.http.model.ProgressUpdateEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one URL into a file on the app's HTTP client, in the background. The callback gets
 * progress events, then the file (onSuccess) or the failure status (onFailed). A request that is
 * not enabled is not sent and fails at once.
 */
public class DownloadRequest {

    private final String url;
    private boolean enabled;
    private DownloadCallback callback;

    public DownloadRequest(String url) {
        this.url = url;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    public void download(final File file) {
        if (!enabled) {
            failed(new APIStatus(APIStatus.REQUEST_DISABLED, APIStatus.ERROR));
            return;
        }
        Request request = new Request.Builder().url(url).build();
        RepositoryManager.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(new APIStatus(APIStatus.SERVER_ERROR, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on every path, including the early return for
                // an error status.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        // A non-2xx status or a missing body becomes the status that
                        // APIStatus.failed builds from the HTTP code, for example 404.
                        failed(APIStatus.failed(response.code()));
                        return;
                    }
                    save(body, file);
                    if (callback != null) {
                        callback.onSuccess(file);
                    }
                } catch (IOException e) {
                    // An IOException while streaming also lands here, after any progress events
                    // already sent; the partly written file stays on disk.
                    failed(new APIStatus(APIStatus.SERVER_ERROR, e));
                }
            }
        });
    }

    private void save(ResponseBody body, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // contentLength is -1 when the server sends no length, so total can be -1 in every
        // progress event before the final one.
        long total = body.contentLength();
        long read = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                read += n;
                if (callback != null) {
                    callback.onProgress(new ProgressUpdateEvent(read, total, false));
                }
            }
        }
        if (callback != null) {
            // The final event reports read as both the amount done and the total, with the flag
            // set to true, so a listener sees a finished state even when the length was unknown.
            callback.onProgress(new ProgressUpdateEvent(read, read, true));
        }
    }

    private void failed(APIStatus status) {
        if (callback != null) {
            callback.onFailed(status);
        }
    }
}
