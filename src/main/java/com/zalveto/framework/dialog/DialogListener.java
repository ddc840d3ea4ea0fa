package com.zalveto.framework.dialog;

/**
 * Told when a dialog is shown and when it is dismissed.
 */
public interface DialogListener {
    void onShow();

    void onDismiss();
}
