/*
 * Downloads an APK from a URL into the app's external files directory under /apk after asking for
 * storage permissions, and can install it once present. The file name is the URL's hash plus .apk,
 * so one URL always maps to one path. Whether a download finished is tracked apart from the file.
 * After DownFileUtil reports success, the URL hash joins a JSON list in CacheStore. hasApkFile
 * trusts a file only if its hash is in that list and deletes unlisted leftovers.
 */
package com.zalveto.framework.common.utils;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zalveto.framework.crypto.HashUtil;
import com.zalveto.framework.utils.CacheStore;
import com.zalveto.framework.utils.JSONUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

public class ApkUtil implements Serializable {

    private static String APK_PATH = "/apk";

    private static String TAG = "ApkUtil";

    public interface PermissionsListener {
        void hasPermissions(boolean per);
    }

    /**
     * Asks for both storage permissions. On a grant it either reuses a completed APK (installing
     * it when needInstall is set) or starts a download. The listener hears true as soon as that
     * choice is made, not when the download ends, and hears false on denial.
     */
    public static void downApkFile(AppCompatActivity context, String fileUrl, boolean needInstall, PermissionsListener permissionsListener) {
        RxPermissions rxPermissions = new RxPermissions(context);
        rxPermissions.setLogging(false);

        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            // RxPermissions request emits one combined result, and this counter keeps any later
            // emission from starting a second download.
            int num = 0;

            @Override
            public void accept(Boolean aBoolean) throws Exception {
                num++;
                Log.i(TAG, "accept: " + aBoolean + " num = " + num);
                if (num == 1) {
                    if (aBoolean) {
                        Log.i(TAG, "有权限，开始下载");

                        if (!hasApkFile(context, fileUrl, needInstall)) {

                            DownFileUtil.downFile(fileUrl, getApkParentPath(context), getApkName(fileUrl), new DownFileUtil.DownFileListener() {
                                @Override
                                public void onSuccess() {
                                    // Marks the URL complete before re-checking, because
                                    // hasApkFile deletes any file whose URL hash is not yet in the
                                    // completed list.
                                    saveDownloadCompletes(fileUrl);
                                    hasApkFile(context, fileUrl, needInstall);
                                }

                                @Override
                                public void onError() {
                                }
                            });
                        }
                        if (permissionsListener != null) {
                            permissionsListener.hasPermissions(true);
                        }

                    } else {
                        if (permissionsListener != null) {
                            permissionsListener.hasPermissions(false);
                        }
                    }
                }

            }
        });
    }

    /**
     * Returns true only when the file exists and its URL was marked complete. An existing but
     * unmarked file is treated as a partial download, deleted, and reported as false. A missing
     * file also returns false.
     */
    public static boolean hasApkFile(Context context, String fileUrl, boolean needInstall) {
        File file = new File(getApkPath(context, fileUrl));
        if (file.exists()) {
            if (hasDownloadCompletes(fileUrl)) {
                Log.i(TAG, "hasApkFile: 下载完成");
                if (needInstall) {
                    ApkInstaller.install(context, file.getAbsolutePath());
                }

                return true;
            } else {
                Log.i(TAG, "hasApkFile: 没有下载完成");
                file.delete();
                return false;
            }
        } else {
            Log.i(TAG, "hasApkFile: 没有文件");
            return false;
        }
    }

    /**
     * 判断有没有下载完成
     *
     * @return true --> 下载完了  false --> 下载没有完成
     */
    private static boolean hasDownloadCompletes(String fileUrl) {
        // Completion is keyed by the same URL hash that getApkName uses, so the record and the
        // file name agree for a given URL; an empty cache value means nothing has completed yet.
        String fileName = HashUtil.hash(fileUrl);
        List<String> fileNames;
        String completeStr = CacheStore.getString("key_down_apk_complete");
        if (TextUtils.isEmpty(completeStr)) {
            fileNames = new ArrayList<>();
        } else {
            fileNames = JSONUtils.toList(completeStr, String.class);
        }
        if (fileNames.contains(fileName)) {
            return true;
        }
        return false;
    }

    private static void saveDownloadCompletes(String fileUrl) {
        String fileName = HashUtil.hash(fileUrl);
        List<String> fileNames;
        String completeStr = CacheStore.getString("key_down_apk_complete");
        if (TextUtils.isEmpty(completeStr)) {
            fileNames = new ArrayList<>();
        } else {
            fileNames = JSONUtils.toList(completeStr, String.class);
        }
        if (!fileNames.contains(fileName)) {
            fileNames.add(fileName);
        }
        // The whole list is rewritten each time, and a hash already present is not added again, so
        // repeated successes for one URL leave a single entry.
        CacheStore.putString("key_down_apk_complete", JSONUtils.toJson(fileNames));
    }


    /**
     * For a URL whose hash is H, the path is the external files directory followed by /apk/H.apk.
     */
    private static String getApkPath(Context context, String fileUrl) {
        return getApkParentPath(context) + File.separator + getApkName(fileUrl);
    }

    private static String getApkName(String url) {
        return HashUtil.hash(url) + ".apk";
    }

    private static String getApkParentPath(Context context) {
        return context.getExternalFilesDir(null) + APK_PATH;
    }


}
