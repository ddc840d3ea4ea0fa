/*
 * Reacts to a runtime-permission result delivered as an Observer of Permission. When the
 * permission is granted, it starts a chooser over the gallery pick intent with the stored request
 * code, so the chosen image comes back to that activity's onActivityResult under reqCode. When it
 * is denied, a toast is shown. The subscribe, error and complete callbacks do nothing.
 */
package com.zalveto.framework.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;

import com.tbruyelle.rxpermissions2.Permission;
import com.zalveto.framework.log.Logger;
import com.zalveto.framework.utils.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

final class PickImageObserver implements Observer<Permission> {

    final Activity activity;
    final int reqCode;

    PickImageObserver(Activity activity, int reqCode) {
        this.activity = activity;
        this.reqCode = reqCode;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Permission permission) {
        if (permission.granted) {
            // 获取系统相册
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            try {
                // If no app can handle the pick intent, the exception is logged and nothing else
                // happens.
                activity.startActivityForResult(Intent.createChooser(intent, "选择图片"), this.reqCode);
            } catch (ActivityNotFoundException ex) {
                Logger.logException(ex);
            }
        } else {
            ToastUtil.showToast("缺少权限");
        }
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
