/*
 * Contract for showing the new-user guide dialog and reporting its show and dismiss events to a
 * listener.
 */
package com.zalveto.explorer.dialog.user_guide;

import android.content.Context;

import com.zalveto.framework.dialog.DialogListener;

public interface NewUserGuideService {

    void showGuideDialog(Context activity, String showKey, DialogListener dialogListener);
}
