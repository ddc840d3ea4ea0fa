/*
 * Gates the timer double dialog on the last show time and user id kept in CacheStore, then records
 * the new showing. It keeps a soft reference to the dialog so a later call dismisses the previous
 * one first. The caller's DialogDismissListener fires either at once, when the dialog is skipped,
 * or when the shown dialog is dismissed.
 */
package com.zalveto.explorer.dialog.timer;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDialog;

import com.zalveto.framework.common.spi.TimerDialogService;
import com.zalveto.framework.common.utils.LoginChecker;
import com.zalveto.framework.common.utils.DateUtils;
import com.zalveto.framework.dialog.DialogDismissListener;
import com.zalveto.framework.utils.LocaleTimeTask;
import com.zalveto.framework.utils.ActivityUtils;
import com.zalveto.framework.utils.ReferenceUtils;
import com.zalveto.framework.utils.CacheStore;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimerDialogServiceImpl implements TimerDialogService {
    /**
     * Soft reference, so the service does not hold the dialog strongly.
     */
    private SoftReference<AppCompatDialog> dialogRef;

    private final String showTimeKey = "last_show_time";
    private final String showUserKey = "last_show_user";

    @Override
    public void showTimerDoubleDialog(Activity activity, int which, DialogDismissListener dismissListener) {
        // With nothing stored, the last time defaults to 0, the epoch. Both times are formatted
        // with seconds and compared by DateUtils.compareDays.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long lastShowTime = CacheStore.getLong(showTimeKey, 0);
        long curTime = LocaleTimeTask.getInstance().getCurrentTime();
        String lastShowDate = dateFormat.format(new Date(lastShowTime));
        String curDate = dateFormat.format(new Date(curTime));
        String lastShowUser = CacheStore.getString(showUserKey);
        String curUserId = LoginChecker.getUserId();
        boolean sameUser = TextUtils.equals(lastShowUser, curUserId);
        // A result of zero or less for the same user skips the dialog, yet still fires the
        // listener so the caller gets its dismiss callback.
        if (DateUtils.compareDays(lastShowDate, curDate) <= 0 && sameUser) {
            notifyDismiss(dismissListener);
            return;
        }

        if (sameUser) {
            // do nothing
        } else {
            CacheStore.putString(showUserKey, LoginChecker.getUserId());
        }

        // The time is recorded before the liveness check, so a call with a dead activity still
        // counts as a showing and returns without calling the listener.
        CacheStore.putLong(showTimeKey, curTime);
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        if (!ReferenceUtils.isEmpty(dialogRef)) {
            dismissAndClear(dialogRef);
        }
        TimerDoubleDialog timerDialog = new TimerDoubleDialog(activity);
        timerDialog.setSelectedDay(which);
        dialogRef = new SoftReference<>(timerDialog);
        timerDialog.show();
        // Set after show, this dismiss listener forwards to the caller's listener.
        timerDialog.setOnDismissListener(dialog -> onDialogDismissed(dismissListener, dialog));
    }

    private void onDialogDismissed(DialogDismissListener dismissListener, DialogInterface dialog) {
        notifyDismiss(dismissListener);
    }


    private void notifyDismiss(DialogDismissListener dismissListener) {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    private void dismissAndClear(SoftReference<AppCompatDialog> dialogRef) {
        if (!ReferenceUtils.isEmpty(dialogRef)) {
            dismissDialog(dialogRef.get());
            dialogRef.clear();
        }
    }

    private void dismissDialog(AppCompatDialog dialog) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
