package com.zalveto.framework.common.share.invite;

import android.app.Activity;

/**
 * Invitations: reads an invite left on the clipboard when the app comes to the foreground, and
 * runs the cheat check invitations depend on.
 */
public interface InviteSerVice {
    void monitorClipboard(Activity activity);

    void hasInspectCheat();
}
