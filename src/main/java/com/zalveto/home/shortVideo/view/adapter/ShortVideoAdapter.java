/*
 * Binds a feed of short-video items of three view types, each mapped to its own layout in the
 * constructor: plain videos, express ads and Popcorn (baomihua) ads. convert dispatches on the
 * holder's view type. Videos get a screen-width cover and their text. Express ads get playback
 * listeners that report events, plus a posted attach of the ad view. Popcorn ads get text, images
 * and a touch handler that opens or downloads the target and reports click and fee calls. The two
 * optional listeners, set through chaining setters, let the owner react to the first video's
 * layout and to express ads that arrived without an ad object.
 */
package com.zalveto.home.shortVideo.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zalveto.framework.common.ad.ShortAdModel;
import com.zalveto.framework.common.model.NewsModel;
import com.zalveto.framework.common.report.EventReporter;
import com.zalveto.framework.common.spi.ad.Popcorn.PopcornAdService;
import com.zalveto.framework.common.spi.ad.Popcorn.PopcornItemModel;
import com.zalveto.framework.common.utils.ApkUtil;
import com.zalveto.framework.common.utils.WebUtils;
import com.zalveto.framework.common.view.TouchFrameLayout;
import com.zalveto.framework.service.ServiceManager;
import com.zalveto.framework.utils.JSONUtils;
import com.zalveto.framework.utils.ScreenUtil;
import com.zalveto.framework.utils.UrlUtil;
import com.zalveto.home.R;
import com.zalveto.home.shortVideo.model.ShortVideoModel;
import com.zalveto.home.timer.NewsTimerTracker;
import com.zalveto.runtime.Const;
import com.view.imageview.view.NetworkImageView;

import java.util.HashMap;
import java.util.List;

public class ShortVideoAdapter extends BaseMultiItemQuickAdapter<ShortVideoModel, BaseViewHolder> {
    private String pageName;
    private Context context;
    /**
     * Optional; when null, the first-item layout callback is skipped.
     */
    private FirstItemRenderListener firstItemRenderListener;
    /**
     * Optional; told which ad id to drop when an express-ad item has no loaded ad object.
     */
    private AdIsNullListener adIsNullListener;
    private String logTag = "ShortVideoAdapter";

    public ShortVideoAdapter(Context context, List<ShortVideoModel> data, String pageName) {
        super(data);
        this.context = context;
        this.pageName = pageName;
        // The ShortVideoModel type constants pick the layout, and holder.getItemViewType in
        // convert returns the same constant for dispatch.
        addItemType(ShortVideoModel.TYPE_VIDEO, R.layout.layout_item_short_video);
        addItemType(ShortVideoModel.TYPE_AD_TTAD, R.layout.layout_item_short_video_ad);
        addItemType(ShortVideoModel.TYPE_AD_BAOMIHUA, R.layout.layout_item_baomihua_ad);
    }

    /**
     * Setters return the adapter so they can be chained after construction.
     */
    public ShortVideoAdapter setFirstItemRenderListener(FirstItemRenderListener firstItemRenderListener) {
        this.firstItemRenderListener = firstItemRenderListener;
        return this;
    }

    public ShortVideoAdapter setAdIsNullListener(AdIsNullListener adIsNullListener) {
        this.adIsNullListener = adIsNullListener;
        return this;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final ShortVideoModel shortVideoModel) {
        if (shortVideoModel == null)
            return;
        Log.i(logTag, "convert: ");
        int itemViewType = holder.getItemViewType();
        // Every bind builds a new NewsModel and tracker, so the play timing reported from the
        // express-ad callbacks belongs to this bind. Only the express-ad branch fills in the
        // model's ids.
        final NewsModel newsModel = new NewsModel();
        newsModel.type = "smallVideoNative";
        final NewsTimerTracker tracker = new NewsTimerTracker(context, pageName, newsModel);
        if (itemViewType == ShortVideoModel.TYPE_VIDEO) {
            NetworkImageView imgCover = holder.getView(R.id.video_cover);
            imgCover.setTag(holder.getAdapterPosition() + "");
            if (TextUtils.equals((CharSequence) imgCover.getTag(), holder.getAdapterPosition() + "")
                    && (shortVideoModel.metaData != null) && (shortVideoModel.metaData.cover != null)) {
                // A zero width or height falls back to a 1080x1920 portrait ratio, which also
                // keeps the division below from dividing by zero.
                if (shortVideoModel.metaData.cover.height == 0 || shortVideoModel.metaData.cover.width == 0) {
                    shortVideoModel.metaData.cover.height = 1920;
                    shortVideoModel.metaData.cover.width = 1080;
                }
                int screenWidth = ScreenUtil.getScreenWidth(context);
                // The cover fills the screen width and keeps the source ratio. On a 720 px wide
                // screen, a 1080x1920 cover gives 720*1920/1080 = 1280 px of height. Integer math
                // truncates any remainder.
                int imgHeight = screenWidth * shortVideoModel.metaData.cover.height / shortVideoModel.metaData.cover.width;
                imgCover.noDefaultLoadImage().setImageWidthAndHeight(screenWidth, imgHeight)
                        .setImage(shortVideoModel.metaData.cover.url);
            }
            if (shortVideoModel.member != null) {
                holder.setText(R.id.tv_name, shortVideoModel.member.nickname);
            }
            if (shortVideoModel.metaData != null) {
                holder.setText(R.id.tv_video_content, shortVideoModel.metaData.title);
            }
            // For the first item, a one-shot layout listener reports the rendered view. It removes
            // itself on its first call, so renderSuccess fires once per bind, with the position
            // read again at that moment.
            if (holder.getAdapterPosition() == 0) {
                holder.itemView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        holder.itemView.removeOnLayoutChangeListener(this);
                        if (firstItemRenderListener != null && holder.itemView != null) {
                            firstItemRenderListener.renderSuccess(holder, holder.itemView, holder.getAdapterPosition());
                        }
                    }
                });
            }
        } else if (itemViewType == ShortVideoModel.TYPE_AD_TTAD) {
            // The ad id serves as both the news id and the content URL in the tracker's reports.
            if (shortVideoModel.adModel != null) {
                newsModel.newsId = shortVideoModel.adModel.adId + "";
                newsModel.contentUrl = shortVideoModel.adModel.adId;
            }
            FrameLayout adContentLayout = holder.getView(R.id.item_ad_content);
            // Clears any ad view left in a recycled container before this item's ad is attached.
            adContentLayout.removeAllViews();
            if (shortVideoModel.adModel != null) {
                Log.i(logTag, "convert: shortVideoModel.adModel != null  shortVideoModel.adModel.ttDrawFeedAd " + shortVideoModel.adModel.ttDrawFeedAd);
                // An ad model without a loaded ad object leaves the container empty and asks the
                // owner to remove that ad id.
                if (shortVideoModel.adModel.ttDrawFeedAd == null) {
                    if (adIsNullListener != null) {
                        adIsNullListener.removeAdId(shortVideoModel.adModel.adId);
                    }
                } else {
                    // Only express ads are attached; any other ad object type leaves the container
                    // empty.
                    if (shortVideoModel.adModel.ttDrawFeedAd instanceof TTNativeExpressAd) {
                        Log.i(logTag, "shortVideoModel.adModel.ttDrawFeedAd instanceof TTNativeExpressAd");
                        bindExpressAd(adContentLayout, (TTNativeExpressAd) shortVideoModel.adModel.ttDrawFeedAd, tracker, shortVideoModel.adModel.adId);
                    }
                }
            } else {
                Log.i(logTag, "convert: shortVideoModel.adModel == null");
            }
        } else if (itemViewType == ShortVideoModel.TYPE_AD_BAOMIHUA) {
            // Popcorn items need both an ad model and its item model; otherwise binding stops
            // here.
            if (shortVideoModel == null)
                return;
            if (shortVideoModel.adModel == null)
                return;
            if (shortVideoModel.adModel.popcornItemModel == null)
                return;
            bindPopcornAd(holder, shortVideoModel.adModel);
        }
    }

    /**
     * Fills a Popcorn ad item from the material chosen by showAdPosition and wires its touch
     * handling.
     */
    private void bindPopcornAd(BaseViewHolder holder, ShortAdModel shortAdModel) {
        if (shortAdModel == null)
            return;
        PopcornItemModel popcornItemModel = shortAdModel.popcornItemModel;
        // Without materials nothing is bound, not even the text.
        if (popcornItemModel.Mats == null || popcornItemModel.Mats.size() == 0)
            return;
        // showAdPosition must be a valid index into Mats, or get throws.
        final PopcornItemModel.MatsBean matsBean = popcornItemModel.Mats.get(popcornItemModel.showAdPosition);
        // The description prefers Descript, then Title. If both are empty, the view keeps its
        // previous text.
        if (!TextUtils.isEmpty(matsBean.Descript)) {
            holder.setText(R.id.tv_describe, matsBean.Descript);
        } else if (!TextUtils.isEmpty(matsBean.Title)) {
            holder.setText(R.id.tv_describe, matsBean.Title);
        }
        NetworkImageView imgHead = holder.getView(R.id.img_head);
        // INVISIBLE rather than GONE keeps the avatar's space in the layout when there is no
        // avatar URL.
        if (TextUtils.isEmpty(shortAdModel.imgHeadUrl)) {
            imgHead.setVisibility(View.INVISIBLE);
        } else {
            imgHead.setVisibility(View.VISIBLE);
            imgHead.asCircle().setImage(shortAdModel.imgHeadUrl);
        }
        ((TextView) holder.getView(R.id.tv_item_name)).setText(shortAdModel.name);
        holder.setText(R.id.tv_go_movie_1, shortAdModel.goContentOne);
        holder.setText(R.id.tv_go_movie_2, shortAdModel.goContentTwo);
        if (!TextUtils.isEmpty(matsBean.Img)) {
            NetworkImageView imgCover = holder.getView(R.id.video_cover);
            imgCover.setTag(holder.getAdapterPosition() + "");
            if (TextUtils.equals((CharSequence) imgCover.getTag(), holder.getAdapterPosition() + "")) {
                // Unlike video covers, the material image is sized to the full screen width and
                // height, not to its own aspect ratio.
                int screenWidth = ScreenUtil.getScreenWidth(context);
                int imgHeight = ScreenUtil.getScreenHeight(context);
                imgCover.noDefaultLoadImage().setImageWidthAndHeight(screenWidth, imgHeight)
                        .setImage(matsBean.Img);
            }
        }

        TouchFrameLayout frameLayout = holder.getView(R.id.fl_click);
        frameLayout.setTouchListener(motionEvent -> {
            // Type 2 billing with a link ending in apk starts a download. This needs an
            // AppCompatActivity context for the permission flow, and the click is reported to
            // PopcornAdService only once permission is granted. Every other case opens the link in
            // a web page with the immediate-finish flag set to 1.
            if (popcornItemModel.BillType == 2 && !TextUtils.isEmpty(matsBean.Link) && matsBean.Link.endsWith("apk")) {
                if (context instanceof AppCompatActivity) {
                    ApkUtil.downApkFile((AppCompatActivity) context, matsBean.Link, true, new ApkUtil.PermissionsListener() {
                        @Override
                        public void hasPermissions(boolean hasPermission) {
                            if (hasPermission) {
                                ServiceManager.getByClass(PopcornAdService.class).popcornAdClick("", popcornItemModel);
                            }
                        }
                    });
                }
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put(Const.WEB_KEY_CAN_AT_ONCE_FINISH, "1");
                String url = UrlUtil.appendParams(matsBean.Link, params);
                WebUtils.openPublicWebWithOptions(context, url, false, false);
            }
            // Type 3 items also report a CPM click. The fee deduction that follows runs for every
            // billing type and passes the touch point's raw screen coordinates, truncated to int.
            if (popcornItemModel.BillType == 3) {
                //cpm 点击计费
                ServiceManager.getByClass(PopcornAdService.class).clickCpm("", popcornItemModel);
            }
            //扣费
            ServiceManager.getByClass(PopcornAdService.class).adFeeDeduction("", popcornItemModel, (int) motionEvent.getRawX(), (int) motionEvent.getRawY());

            // The whole item model is serialized to JSON and sent as a deferred event under the
            // page name.
            HashMap<String, String> params = new HashMap<>();
            params.put("PopcornItemModel", JSONUtils.toJson(popcornItemModel));
            EventReporter.sendDeferredEventWithParams(pageName, "baomihua", params);
        });

    }

    /**
     * Registers playback reporting on the ad, then schedules the ad view to be attached. Each
     * callback sends a short-video ad event keyed by ad_id. A load success is sent as state 1, and
     * a load failure as state 0 with the error code. Play events are sent as start, paused,
     * continue_play, video_complete and click_retry. Start and continue mark the tracker as
     * playing, pause pauses it and completion ends it. Progress updates are ignored.
     */
    private void bindExpressAd(FrameLayout adContentLayout, TTNativeExpressAd ad, NewsTimerTracker tracker, final String adId) {
        ad.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
            @Override
            public void onVideoLoad() {
                Log.i(logTag, "onVideoLoad: ");
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("short_video_load_state", "1");
                params.put("ad_id", adId);
                EventReporter.sendShortVideoAdEvent(pageName, params);
            }

            @Override
            public void onVideoError(int code, int extra) {
                Log.i(logTag, "onVideoError: ");
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("short_video_load_state", "0");
                params.put("short_video_load_code", code + "");
                params.put("ad_id", adId);
                EventReporter.sendShortVideoAdEvent(pageName, params);
            }

            @Override
            public void onVideoAdStartPlay() {
                Log.i(logTag, "onVideoAdStartPlay: ");
                if (tracker != null) {
                    tracker.reportPlaying();
                }
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("short_video_play_event", "start");
                params.put("ad_id", adId);
                EventReporter.sendShortVideoAdEvent(pageName, params);
            }

            @Override
            public void onVideoAdPaused() {
                Log.i(logTag, "onVideoAdPaused: ");
                if (tracker != null) {
                    tracker.reportPause();
                }
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("short_video_play_event", "paused");
                params.put("ad_id", adId);
                EventReporter.sendShortVideoAdEvent(pageName, params);
            }

            @Override
            public void onVideoAdContinuePlay() {
                Log.i(logTag, "onVideoAdContinuePlay: ");
                if (tracker != null) {
                    tracker.reportPlaying();
                }
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("short_video_play_event", "continue_play");
                params.put("ad_id", adId);
                EventReporter.sendShortVideoAdEvent(pageName, params);
            }

            @Override
            public void onProgressUpdate(long current, long duration) {
            }

            @Override
            public void onVideoAdComplete() {
                Log.i(logTag, "onVideoAdComplete: ");
                if (tracker != null) {
                    tracker.reportEnd();
                }
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("short_video_play_event", "video_complete");
                params.put("ad_id", adId);
                EventReporter.sendShortVideoAdEvent(pageName, params);
            }

            @Override
            public void onClickRetry() {
                Log.i(logTag, "onClickRetry: ");
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("short_video_play_event", "click_retry");
                params.put("ad_id", adId);
                EventReporter.sendShortVideoAdEvent(pageName, params);
            }
        });
        // Views are added on the main thread: the container belongs to the attached list.
        adContentLayout.post(() -> attachExpressAdView(ad, adContentLayout));
    }

    /**
     * The express view may still sit in the container of an earlier bind. It is detached first,
     * because Android refuses to add a view that already has a parent, then added to fill this
     * container. Nothing is added when getExpressAdView returns null.
     */
    private void attachExpressAdView(TTNativeExpressAd ad, FrameLayout adContentLayout) {
        View adView = ad.getExpressAdView();
        if (adView != null && adView.getParent() != null) {
            Log.i(logTag, "bindTTad: adView != null && adView.getParent() != null");
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        if (adView != null && adView.getParent() == null) {
            Log.i(logTag, "bindTTad: adView != null && adView.getParent() == null");
            adContentLayout.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Implemented by the owner to drop an ad id whose ad object is missing. It is called from
     * convert, so it runs during binding on the main thread.
     */
    public interface AdIsNullListener {
        void removeAdId(String adId);
    }

    /**
     * Receives the first video item's holder, its root view and its position at the time of its
     * first layout.
     */
    public interface FirstItemRenderListener {
        void renderSuccess(BaseViewHolder holder, View view, int position);
    }

}
