/*
 * Shows the reading lucky bag reward: the gold gained, the current balance, a tips line, and a
 * "double gold" button that pulses in scale without end. A feed ad is shown when the cached switch
 * equals 1. Every touch that ends inside the dialog is reported with flags for whether it landed
 * on the close button or the double gold button. Tapping double gold passes rewardCode and
 * activityId to the listener set through setListener, then dismisses; close only dismisses.
 */
package com.zalveto.home.dialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zalveto.framework.common.base.IPage;
import com.zalveto.framework.common.report.EventReporter;
import com.zalveto.framework.common.spi.ad.AdService;
import com.zalveto.framework.common.spi.ad.FeedAdListener;
import com.zalveto.framework.dialog.BaseDialog;
import com.zalveto.framework.service.ServiceManager;
import com.zalveto.framework.span.Spans;
import com.zalveto.framework.utils.CacheStore;
import com.zalveto.framework.utils.ResourceUtil;
import com.zalveto.framework.utils.ScreenUtil;
import com.zalveto.home.R;
import com.zalveto.home.R2;
import com.view.baseView.QkLinearLayout;
import com.view.imageview.view.NetworkImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 阅读福猪袋弹窗
 */
public class LuckyBagDialog extends BaseDialog implements IPage {

    /**
     * Passed to the AdService when the feed ad is requested.
     */
    private Context context;

    @BindView(R2.id.img_dialog_red_bag)
    NetworkImageView imgDialogRedBag;

    @BindView(R2.id.img_dialog_light)
    NetworkImageView imgDialogLight;

    @BindView(R2.id.tv_dialog_get_gold)
    TextView tvDialogGetGold;

    @BindView(R2.id.tv_dialog_current_money)
    TextView tvDialogCurrentMoney;

    @BindView(R2.id.img_dialog_double_gold)
    NetworkImageView imgDialogDoubleGold;

    @BindView(R2.id.ll_dialog_double_gold)
    QkLinearLayout llDialogDoubleGold;

    @BindView(R2.id.img_close)
    NetworkImageView imgClose;

    @BindView(R2.id.fl_ad_content)
    FrameLayout flAdContent;

    @BindView(R2.id.tv_ad_tips)
    TextView tvAdTips;

    @BindView(R2.id.img_imaginary_line)
    NetworkImageView imgImaginaryLine;

    @BindView(R2.id.ll_content_top)
    QkLinearLayout llContentTop;

    @BindView(R2.id.rl_dialog_content)
    RelativeLayout rlDialogContent;

    /**
     * Not read here except to pass to the listener unchanged when double gold is tapped.
     */
    private String rewardCode;
    private String activityId;

    /**
     * May stay null; the double gold tap then only dismisses and reports.
     */
    private LuckBagListener listener;

    public LuckyBagDialog(Context context, String tipAmount, String tips, String currentMoney, String rewardCode, String activityId) {
        super(context);
        this.context = context;
        this.rewardCode = rewardCode;
        this.activityId = activityId;
        initViews(tipAmount, tips, currentMoney);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);

        setOnShowListener(this::reportShow);
        setOnDismissListener(this::reportDismiss);
    }

    private void reportShow(DialogInterface dialogInterface) {
        EventReporter.sendEvent(getCurrentPageName());
    }

    private void reportDismiss(DialogInterface dialogInterface) {
        EventReporter.sendDeferredEvent(getCurrentPageName());
    }

    /**
     * Returns this so it can be chained onto the constructor, for example new
     * LuckyBagDialog(...).setListener(l). It must be called before the user taps for the reward to
     * reach a listener.
     */
    public LuckyBagDialog setListener(LuckBagListener listener) {
        this.listener = listener;
        return this;
    }

    private void initViews(String getGold, String tips, String currentMoney) {
        setContentView(R.layout.layout_dialog_lucky_bag);
        ButterKnife.bind(this);

        //设置为随机上下边距的margin
        setDialogRandomMargin(rlDialogContent,ScreenUtil.dp2f(64.0f));

        tvAdTips.setText(tips);

        Spans spans = Spans.builder()
                .text("恭喜获得").color(ResourceUtil.getColor(R.color.color_303741))
                .text(getGold).color(ResourceUtil.getColor(R.color.color_ff9f26))
                .text("金币").color(ResourceUtil.getColor(R.color.color_ff9f26))
                .build();

        tvDialogGetGold.setText(spans);
        tvDialogCurrentMoney.setText(currentMoney);

        // The pulse starts at construction rather than on show.
        startDoubleGoldAnimation();

        loadFeedAd();
        imgDialogRedBag.noDefaultLoadImage().setImage("https://cdn.example/app/icon_double_gold.png");

        imgDialogLight.noDefaultLoadImage().setImage("https://cdn.example/app/icon_light_dialog.png");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_UP is reported, so each finished gesture sends one event. isClickView checks
        // imgClose and llDialogDoubleGold, and each result is sent as "1" or "0"; a tap elsewhere
        // sends both as 0.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            boolean isClickClose = isClickView(imgClose, ev);
            boolean isClickLookAd = isClickView(llDialogDoubleGold, ev);

            HashMap<String,String> extendMap = new HashMap<>();
            extendMap.put("is_click_close",""+(isClickClose?1:0));
            extendMap.put("is_click_look_ad",""+(isClickLookAd?1:0));

            EventReporter.sendDialogTouchEvent(getCurrentPageName(),extendMap);
        }
        // Always passes the event on, so reporting never blocks the buttons' own click handling.
        return super.dispatchTouchEvent(ev);
    }

    private void loadFeedAd() {
        // This is the same key GetDoubleGoldDialog reads, so one cached value turns the ad on or
        // off in both dialogs. Only the value 1 shows the ad; any other value rounds the top
        // block's corners.
        int switchStatus = CacheStore.getInt("key_dialog_paster_ad_switch", 0);
        if (switchStatus != 1) {
            llContentTop.getHelper().setCornerRadius(6).apply();
        } else {
            imgImaginaryLine.setVisibility(View.VISIBLE);
            flAdContent.setVisibility(View.VISIBLE);
            // Requests ads for the slot "lucky_bag"; the numeric arguments are passed to the
            // AdService as given.
            ServiceManager.getByClass(AdService.class).requestFeedAd(context, "lucky_bag", 1, 1, 321, 241, new FeedAdListener() {
                @Override
                public void success(List<TTNativeExpressAd> ads) {
                    if (ads != null && ads.size() > 0) {
                        TTNativeExpressAd ad = ads.get(0);
                        // Unlike GetDoubleGoldDialog, this also skips a null first element instead
                        // of calling renderAd with it.
                        if (ad != null) {
                            renderAd(ad);
                        }
                    }
                }

                @Override
                public void onError(String msg) {

                }
            });
        }
    }

    private void renderAd(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Map<String, String> extendMap = new HashMap<>();
                extendMap.put("ad_type", "" + type);
                EventReporter.sendClickEventWithParams(getCurrentPageName(), "ad", extendMap);
            }

            @Override
            public void onAdShow(View view, int type) {
                // Reports a view-show event with the ad type each time the SDK says the ad was
                // shown.
                HashMap<String, String> extendMap = new HashMap<>();
                extendMap.put("ad_type", "" + type);
                EventReporter.sendViewShowEventWithParams(getCurrentPageName(), "ad", extendMap);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Clears earlier views so that the container holds no more than the newly rendered
                // ad.
                flAdContent.removeAllViews();
                flAdContent.addView(view);
            }
        });

        ad.render();
    }

    private void startDoubleGoldAnimation() {
        // Each 500 ms cycle scales 1.0 to 1.3 and back to 1.0, repeating forever. X and Y use
        // separate animators started together, so they stay in step and the view grows evenly.
        ObjectAnimator objectAnimatorScaleX = ObjectAnimator.ofFloat(imgDialogDoubleGold, "scaleX", 1.0f, 1.3f, 1.0f);
        objectAnimatorScaleX.setDuration(500).setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimatorScaleX.start();

        ObjectAnimator objectAnimatorScaleY = ObjectAnimator.ofFloat(imgDialogDoubleGold, "scaleY", 1.0f, 1.3f, 1.0f);
        objectAnimatorScaleY.setDuration(500).setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimatorScaleY.start();
    }


    @OnClick({R2.id.img_close, R2.id.ll_dialog_double_gold})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.img_close) {
            dismiss();
            EventReporter.sendClickEvent(getCurrentPageName(), "close");
        } else if (id == R.id.ll_dialog_double_gold) {
            // The listener runs before dismiss(), so it receives the codes while the dialog is
            // still showing.
            if (listener != null) {
                listener.onClickRewardButton(rewardCode, activityId);
            }
            dismiss();
            EventReporter.sendClickEvent(getCurrentPageName(), "get_double_gold");
        }
    }

    @Override
    public String getCurrentPageName() {
        return "dialog_lucky_bag";
    }

    @Override
    protected int getDialogPriority() {
        return 0;
    }
}
