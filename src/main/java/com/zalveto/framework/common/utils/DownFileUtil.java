/*
 * Wraps an OkDownload task that saves a URL to parentPath/apkName and runs it asynchronously. Each
 * stage is logged, and when the task ends the caller's listener gets a single success or error.
 */
package com.zalveto.framework.common.utils;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;

import java.io.Serializable;

public class DownFileUtil implements Serializable {
    private static String TAG = "DownFileUtil";

    public interface DownFileListener {
        void onSuccess();

        void onError();
    }

    public static void downFile(String fileUrl, String parentPath, String apkName, DownFileListener downFileListener) {

        Log.i(TAG, "downFile: url " + fileUrl);

        com.liulishuo.okdownload.DownloadTask.Builder builder = new com.liulishuo.okdownload.DownloadTask.Builder(fileUrl, parentPath, apkName);
        // Progress callbacks come at most every 30 ms. With passIfAlreadyCompleted set to false, a
        // task whose file was already completed downloads again instead of ending at once.
        com.liulishuo.okdownload.DownloadTask downloadTask = builder.setMinIntervalMillisCallbackProcess(30)
                .setPassIfAlreadyCompleted(false)
                .build();
        // enqueue returns right away, and the listener methods run later as the task progresses.
        downloadTask.enqueue(new com.liulishuo.okdownload.core.listener.DownloadListener1() {
            @Override
            public void taskStart(@NonNull com.liulishuo.okdownload.DownloadTask task, @NonNull com.liulishuo.okdownload.core.listener.assist.Listener1Assist.Listener1Model info) {
                Log.i(TAG, "taskStart: ");
            }

            @Override
            public void retry(@NonNull com.liulishuo.okdownload.DownloadTask task, @NonNull ResumeFailedCause cause) {
                Log.i(TAG, "retry: ");
            }

            @Override
            public void connected(@NonNull com.liulishuo.okdownload.DownloadTask task, int blockCount, long currentOffset, long totalLength) {
                Log.i(TAG, "connected: ");
            }

            @Override
            public void progress(@NonNull com.liulishuo.okdownload.DownloadTask task, long currentOffset, long totalLength) {
                Log.i(TAG, "progress: " + currentOffset + "  totalLength = " + totalLength);
            }

            @Override
            public void taskEnd(@NonNull com.liulishuo.okdownload.DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull com.liulishuo.okdownload.core.listener.assist.Listener1Assist.Listener1Model model) {
                Log.i(TAG, "taskEnd: " + cause);
                if (downFileListener != null) {
                    // Success needs both a COMPLETED cause and no exception, and every other
                    // ending maps to onError. With a null listener the result is only logged.
                    if (cause == EndCause.COMPLETED && realCause == null) {
                        downFileListener.onSuccess();
                    } else {
                        downFileListener.onError();
                    }
                }
            }
        });


    }

}
