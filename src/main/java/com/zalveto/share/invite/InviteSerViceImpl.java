package com.zalveto.share.invite;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.zalveto.agile.integration.ActivityHolder;
import com.zalveto.framework.common.share.invite.InviteSerVice;
import com.zalveto.framework.common.utils.deeplink.DeepLinkHandler;
import com.zalveto.framework.utils.CacheStore;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Invite links copied to the clipboard (an octopus:// link, e.g. from a shared invite page) are
 * picked up when the app comes to the foreground (monitorClipboard) and parked. They are opened
 * through DeepLinkHandler only once MainActivity reports that the start page has closed and the
 * cheat inspection is done (hasInspectCheat).
 */
public class InviteSerViceImpl implements InviteSerVice {

    private static final String KEY_PENDING_INVITE = "key_pending_invite_link";
    private static final Pattern INVITE_LINK = Pattern.compile("octopus://\\S+");

    private volatile boolean inspectDone;

    @Override
    public void monitorClipboard(Activity activity) {
        if (activity == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || !clipboard.hasPrimaryClip()) {
            return;
        }
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return;
        }
        CharSequence text = clip.getItemAt(0).coerceToText(activity);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Matcher matcher = INVITE_LINK.matcher(text);
        if (!matcher.find()) {
            return;
        }
        // The clip is used once: it is cleared so the next foreground does not open it again.
        clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
        CacheStore.putString(KEY_PENDING_INVITE, matcher.group());
        if (inspectDone) {
            openPendingInvite();
        }
    }

    @Override
    public void hasInspectCheat() {
        inspectDone = true;
        openPendingInvite();
    }

    private void openPendingInvite() {
        String link = CacheStore.getString(KEY_PENDING_INVITE, "");
        Activity top = ActivityHolder.getInstance().getTopActivity();
        if (TextUtils.isEmpty(link) || top == null) {
            return;
        }
        CacheStore.putString(KEY_PENDING_INVITE, "");
        DeepLinkHandler.handleDeepLink(top, link);
    }
}
