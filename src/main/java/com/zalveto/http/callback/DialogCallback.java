/*
 * Callback pair for showing and hiding a dialog, with no payload.
 */
package com.zalveto.http.callback;

public interface DialogCallback {
    void onShow();

    void onHide();
}
