package com.zalveto.framework.dialog;

/**
 * Told when a dialog is dismissed.
 */
public interface DialogDismissListener {
    void onDismiss();
}
