/*
 * Drives ShareService.shareToWx from a set-up MainActivity and checks what would be handed to
 * WeChat. The first call comes before AppRun.installWeChat, so it may only raise the not-installed
 * toast and start nothing. After that, share sends each share type from 1 to 4, waits for the next
 * started activity, checks that it targets WeChat's package and rebuilds the SendMessageToWX.Req
 * from its extras. model fills every request with the same title, description, image URL and link,
 * so each assertion reads one of those fields back.
 */
package com.zalveto.framework.common.share;

import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.zalveto.explorer.AppRun;
import com.zalveto.explorer.R;
import com.zalveto.explorer.main.MainActivity;
import com.zalveto.framework.service.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A share call (as WebApiHandler.shareToWx makes it for a page) hands WeChat, through the
 * served WeChat SDK, the message it was asked for; read back as WeChat reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

    static {
        AppRun.server();
    }

    /**
     * The shared link; the video and web-page shares must return it unchanged as videoUrl and
     * webpageUrl.
     */
    private final String page = AppRun.server().url() + "h5/box";

    @Test
    public void eachKindOfShareHandsWeChatItsMessage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppRun.launcher()).setup().get();
        // Type 4 is shared while WeChat is absent, so the expected outcome is only the toast.
        ServiceManager.getByClass(ShareService.class).shareToWx(main, model(4));
        AppRun.waitFor("the not-installed toast", 5000, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.no_install_wx), ShadowToast.getTextOfLatestToast());
        // A null here shows that the missing-app path starts no activity at all.
        assertNull(shadowOf(main).getNextStartedActivity());

        AppRun.installWeChat();
        WXMediaMessage text = share(main, 1);
        assertEquals("描述", ((WXTextObject) text.mediaObject).text);
        WXMediaMessage image = share(main, 2);
        // The image share is checked only for non-empty image and thumbnail bytes, not for their
        // content.
        assertTrue(((WXImageObject) image.mediaObject).imageData.length > 0);
        assertTrue(image.thumbData.length > 0);
        WXMediaMessage video = share(main, 3);
        assertEquals(page, ((WXVideoObject) video.mediaObject).videoUrl);
        WXMediaMessage web = share(main, 4);
        assertEquals(page, ((WXWebpageObject) web.mediaObject).webpageUrl);
        assertEquals("标题", web.title);
        assertEquals("描述", web.description);
        assertTrue(web.thumbData.length > 0);
    }

    private ShareModel model(int type) {
        ShareModel model = new ShareModel();
        model.shareType = type;
        model.title = "标题";
        model.description = "描述";
        model.imageUrl = AppRun.server().url() + "img/avatar/1.png";
        model.shareLinkUrl = page;
        return model;
    }

    /** Shares, then reads the request the SDK sent to WeChat's entry activity. */
    private WXMediaMessage share(MainActivity main, int type) {
        ServiceManager.getByClass(ShareService.class).shareToWx(main, model(type));
        Intent[] sent = new Intent[1];
        // The one-element array lets the lambda keep the intent; getNextStartedActivity removes it
        // from the queue, so a second call would return a later intent or null.
        AppRun.waitFor("the message to WeChat", 5000, () -> (sent[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals("com.tencent.mm", sent[0].getComponent().getPackageName());
        // The request is rebuilt from the Bundle the way WeChat's side reads it, and its scene
        // must be the chat session.
        SendMessageToWX.Req req = new SendMessageToWX.Req(sent[0].getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        return req.message;
    }
}
