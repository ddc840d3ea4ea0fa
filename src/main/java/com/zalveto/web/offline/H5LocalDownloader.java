/*
 * Downloads archives one at a time through one shared instance, unpacking each into its target
 * directory and then deleting the archive. addTask starts a task at once when nothing is running;
 * otherwise it queues the task unless an equal task is already queued or running. Each finished
 * download clears the current task and calls startNextTask, which polls the queue. When the queue
 * has drained, the run's start time and its success and failure counters are reset.
 */
package com.zalveto.web.offline;

import android.text.TextUtils;

import base.debug.log.util.LogUtil;

import com.zalveto.framework.utils.FileUtil;
import com.zalveto.framework.utils.ZipUtil;
import com.zalveto.http.callback.DownloadCallback;
import com.zalveto.http.download.DownloadRequest;
import com.zalveto.http.model.APIStatus;
import com.zalveto.http.model.ProgressUpdateEvent;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class H5LocalDownloader {

    public interface CallBack {
        void onEnd();
    }

    /**
     * Counts finished downloads in the current run. Download callbacks increment it, and
     * startNextTask zeroes it once the queue is empty.
     */
    private AtomicInteger successCount = new AtomicInteger();
    private AtomicInteger failCount = new AtomicInteger();
    /**
     * Zero means no run is active. It is set when a task arrives while nothing is queued or
     * running.
     */
    private long startTime;

    /**
     * Written from download callbacks, which may run on other threads, and read under the lock in
     * addTask and startNextTask, so it is volatile.
     */
    private volatile boolean downloading;
    private volatile DownloadTask currentTask;
    private Queue<DownloadTask> pendingTasks = new ConcurrentLinkedQueue<>();

    public static H5LocalDownloader getInstance() {
        return SingletonHolder.instance;
    }

    private H5LocalDownloader() {

    }

    /**
     * The holder class delays creating the instance until getInstance is first called, and class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        private static H5LocalDownloader instance = new H5LocalDownloader();
    }

    /**
     * 开始下载任务
     */
    private void startDownload(final DownloadTask task) {
        downloading = true;
        currentTask = task;
        // A task with an empty url is skipped without a download, and the chain moves straight on
        // to the next queued task.
        if (TextUtils.isEmpty(task.url)) {
            currentTask = null;
            downloading = false;
            startNextTask();
            return;
        }
        downloadFile(task.url, task.dir, task.fileName, new CallBack() {
            @Override
            public void onEnd() {
                currentTask = null;
                downloading = false;
                startNextTask();
            }
        });
    }

    public synchronized void addTask(DownloadTask task) {
        if (task == null) {
            return;
        }
        // Only the first task of a run records the start time.
        if (pendingTasks.isEmpty() && !downloading) {
            this.startTime = System.currentTimeMillis();
            LogUtil.log("H5Local", "download start time");
        }
        if (!downloading) {
            startDownload(task);
        } else if (pendingTasks.contains(task) || task.equals(currentTask)) {
            LogUtil.log("H5Local", "downloadTask already in list, url = " + task.url);
        } else {
            pendingTasks.add(task);
            LogUtil.log("H5Local", "downloadTask: add to task, size = " + pendingTasks.size());
        }
    }

    private void downloadFile(String url, final String dir, final String fileName, final CallBack callback) {
        LogUtil.log("H5Local", "downloadTask: url = " + url);
        final File file = new File(dir, fileName);
        DownloadRequest request = new DownloadRequest(url);
        request.setEnabled(true);
        request.setCallback(new DownloadCallback() {
            @Override
            public void onSuccess(Object result) {
                LogUtil.log("H5Local", "downloadTask: success = " + dir);
                try {
                    // The unzip result is only logged. A failed unzip still counts as a success
                    // because the download itself succeeded.
                    if (canDownload() && unzipFile(dir, fileName)) {
                        LogUtil.log("H5Local", "downloadTask: zip success");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Counters advance only when a callback is given, and startDownload always passes
                // one.
                if (callback != null) {
                    successCount.getAndIncrement();
                    callback.onEnd();
                }
            }

            @Override
            public void onFailed(APIStatus status) {
                LogUtil.log("H5Local", "downloadTask: failed = " + dir);
                if (callback != null) {
                    failCount.getAndIncrement();
                    callback.onEnd();
                }
            }

            @Override
            public void onProgress(ProgressUpdateEvent event) {

            }
        });
        // If download throws, the task is counted as a failure and the chain advances, so the
        // queue does not stall.
        try {
            request.download(file);
        } catch (Exception e) {
            if (callback != null) {
                failCount.getAndIncrement();
                callback.onEnd();
            }
        }
    }

    private boolean unzipFile(String dir, String fileName) {
        File file = new File(dir, fileName);
        if (!file.exists()) {
            return false;
        }
        // The archive is extracted into the directory it was saved to, then deleted whether or not
        // the unzip succeeded.
        File unzipDir = new File(dir);
        if (!unzipDir.exists()) {
            unzipDir.mkdirs();
        }
        boolean result = ZipUtil.unzip(file.getAbsolutePath(),
                unzipDir.getAbsolutePath());
        FileUtil.deleteFile(file);
        return result;
    }

    private synchronized void startNextTask() {
        // With two tasks queued, each completion polls one. After the last completion the queue is
        // empty, so the else branch ends the run.
        if (!pendingTasks.isEmpty() && !downloading) {
            startDownload(pendingTasks.poll());
        } else if (startTime != 0) {
            startTime = 0;
            successCount.set(0);
            failCount.set(0);
        }
    }

    private boolean canDownload() {
        return true;
    }
}
