/*
 * Shows the new-user guide dialog at most once per cached state: a boolean flag in CacheStore
 * records that it was shown, and later calls return at once. When the dialog is created, its
 * Android show and dismiss events are forwarded to the optional DialogListener.
 */
package com.zalveto.explorer.dialog.user_guide;

import android.content.Context;
import android.content.DialogInterface;

import com.zalveto.framework.dialog.DialogListener;
import com.zalveto.framework.utils.CacheStore;

/**
 * 新手引导弹窗，只显示一次
 */
public class NewUserGuideServiceImpl implements NewUserGuideService {
    private final String guideShowKey = "user_guide_show_key";

    @Override
    public void showGuideDialog(Context context, String showKey, final DialogListener dialogListener) {
        // The flag is a fixed key, so the guide shows once overall, whatever showKey the caller
        // passes.
        if (CacheStore.getBoolean(guideShowKey)) return;
        // Set before show(), so the guide counts as seen even if it is dismissed at once or never
        // finishes showing.
        CacheStore.putBoolean(guideShowKey, true);
        UserGuideDialog userGuideDialog = new UserGuideDialog(context);
        userGuideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The listener may be null; the dialog still shows, just without callbacks.
                if (dialogListener != null) {
                    dialogListener.onDismiss();
                }
            }
        });
        userGuideDialog.setOnShowListener((dialog) -> {
            if(dialogListener != null) {
                dialogListener.onShow();
            }
        });
        userGuideDialog.show();
    }
}
