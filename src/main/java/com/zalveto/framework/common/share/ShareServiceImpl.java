/*
 * Sends ShareModel content to WeChat chat sessions through the WeChat open SDK. shareToWx sends
 * type 1 as a text message right away. Types 2, 3 and 4 need an imageUrl: its bitmap is loaded in
 * a ThreadPool task and then passed through postToMain to dispatchImageShare, which builds an
 * image, video or webpage message. Every send builds a SendMessageToWX.Req for WXSceneSession,
 * tagged by buildTransaction. All paths share one IWXAPI instance, which is created lazily.
 */
package com.zalveto.framework.common.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalveto.framework.common.App;
import com.zalveto.framework.common.R;
import com.zalveto.framework.thread.ThreadPool;
import com.zalveto.framework.utils.BitmapUtil;
import com.zalveto.framework.utils.ToastUtil;
import com.zalveto.framework.utils.ResourceUtil;
import com.view.imageview.ImageLoader;

public class ShareServiceImpl implements ShareService {
    /**
     * Created by initWxApi on first need and then reused; the constructor creates it, and several
     * share paths call initWxApi again before use.
     */
    private IWXAPI wxApi;
    /**
     * Edge length in pixels of the square thumbnail that shareImage scales the shared bitmap to.
     */
    private final int thumbSize = 150;

    public ShareServiceImpl() {
        initWxApi();
    }

    private void initWxApi() {
        if (wxApi == null) {
            // Built from App.get() rather than the caller's Context, so it does not depend on any
            // single share call.
            wxApi = WXAPIFactory.createWXAPI(App.get(), "YOUR_WX_APP_ID", true);
        }
    }

    @Override
    public void shareToWx(final Context context, final ShareModel shareModel) {
        // A null model does nothing, with no toast and no error.
        if (shareModel == null) {
            return;
        }
        initWxApi();
        // Text needs no image, so it is sent at once on the calling thread without looking at
        // imageUrl.
        if (1 == shareModel.shareType) {
            shareText(shareModel);
            return;
        }
        final String imageUrl = shareModel.imageUrl;
        // For every other type, a null or empty imageUrl ends the call silently. A type outside 1
        // to 4 still loads the image, but dispatchImageShare then sends nothing.
        if (!TextUtils.isEmpty(imageUrl)) {
            ThreadPool.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            loadImageAndShare(context, imageUrl, shareModel);
                        }
                    });
        }
    }

    /**
     * Runs inside the ThreadPool task and fetches the bitmap through ImageLoader. Building the
     * message and calling sendReq are posted through postToMain rather than done here.
     */
    private void loadImageAndShare(Context context, String imageUrl, final ShareModel shareModel) {
        final Bitmap bitmap = ImageLoader.with(context).load(imageUrl).getBitmap();
        // 图片加载失败则不分享
        if (bitmap == null) {
            return;
        }
        ThreadPool.getInstance().postToMain(new Runnable() {
                    @Override
                    public void run() {
                        dispatchImageShare(shareModel, bitmap);
                    }
                });
    }

    /**
     * Maps shareType to a builder: 2 is image, 3 is video and 4 is webpage. Any other value drops
     * the bitmap and sends nothing.
     */
    private void dispatchImageShare(final ShareModel shareModel, final Bitmap bitmap) {
        if (2 == shareModel.shareType) {
            shareImage(bitmap);
        } else if (4 == shareModel.shareType) {
            shareWebpage(shareModel, bitmap);
        } else if (3 == shareModel.shareType) {
            shareVideo(shareModel, bitmap);
        }
    }

    private void shareWebpage(ShareModel shareModel, Bitmap bitmap) {
        if (shareModel == null) {
            return;
        }
        if (bitmap == null) {
            return;
        }
        // Of the four paths, only this one checks that the app is installed; if it is not, it
        // shows the no_install_wx string as a toast and stops.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtil.showMessage(ResourceUtil.getString(R.string.no_install_wx));
            return;
        }
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = shareModel.shareLinkUrl;
        WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
        mediaMessage.title = shareModel.title;
        mediaMessage.description = shareModel.description;
        // The whole loaded bitmap is passed as the thumbnail source, while shareImage scales it to
        // thumbSize first. A null result from compressToBytes stops the send.
        mediaMessage.thumbData = BitmapUtil.compressToBytes(bitmap, true, 32);
        if (mediaMessage.thumbData == null) {
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = mediaMessage;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // For example, "img" at millis 1234 gives "img1234", and a null type gives just "1234".
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void shareVideo(ShareModel shareModel, Bitmap bitmap) {
        initWxApi();
        if (shareModel == null) {
            return;
        }
        if (bitmap == null) {
            showDebugToast("分享视频的时候，bitmap 为空");
            return;
        }
        // The video path also needs shareLinkUrl, which becomes videoUrl. Each failure here is
        // reported only through showDebugToast.
        if (TextUtils.isEmpty(shareModel.shareLinkUrl)) {
            showDebugToast("分享视频的时候，视频地址 shareLinkUrl 为空");
            return;
        }
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = shareModel.shareLinkUrl;

        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = shareModel.title;
        msg.description = shareModel.description;
        msg.thumbData = BitmapUtil.compressToBytes(bitmap, true, 32);
        if (msg.thumbData == null) {
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("video");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    private void shareText(ShareModel shareModel) {
        if (shareModel == null) {
            return;
        }
        // description serves as both the text body and the message description, so an empty one
        // stops the send.
        if (TextUtils.isEmpty(shareModel.description)) {
            showDebugToast("分享文字的时候，description 为空");
            return;
        }
        initWxApi();
        // 初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = shareModel.description;

        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = shareModel.description;
        msg.mediaTagName = "我是mediaTagName啊";
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // 调用api接口，发送数据到微信
        wxApi.sendReq(req);
    }

    private void shareImage(Bitmap bitmap) {
        if (bitmap == null) {
            showDebugToast("分享图片的时候，图片为空");
            return;
        }
        initWxApi();
        // The full bitmap travels in the image object; the thumbnail below is made separately.
        WXImageObject imgObj = new WXImageObject(bitmap);
        // 设置缩略图
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // Scales with filtering to a fixed 150 by 150, so a 300 by 200 image becomes 150 by 150
        // and its aspect ratio is not kept.
        Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, thumbSize, thumbSize, true);
        msg.thumbData = BitmapUtil.compressToBytes(thumbBitmap, true, 32);
        if (msg.thumbData == null) {
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    private boolean isDevBuild() {
        return TextUtils.equals("online", "dev");
    }

    /**
     * Reports the failure messages of the video, text and image paths, and shows them only when
     * isDevBuild returns true.
     */
    private void showDebugToast(String text) {
        if (isDevBuild()) {
            ToastUtil.showToast(text);
        }
    }
}
