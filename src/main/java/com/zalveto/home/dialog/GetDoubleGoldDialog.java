/*
 * Shows how much gold was just earned and the current balance. When the cached ad switch equals 1
 * it also fills a container with a feed ad. When the activity model has both a title and a jump
 * URL it shows a link that opens that URL with an ACTION_VIEW intent. Back can cancel the dialog
 * but an outside tap cannot. Show, dismiss and click events go to EventReporter under the page
 * name "dialog_get_double_gold".
 */
package com.zalveto.home.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zalveto.framework.common.base.IPage;
import com.zalveto.framework.common.model.DoubleGoldModel;
import com.zalveto.framework.common.report.EventReporter;
import com.zalveto.framework.common.spi.ad.AdService;
import com.zalveto.framework.common.spi.ad.FeedAdListener;
import com.zalveto.framework.dialog.BaseDialog;
import com.zalveto.framework.service.ServiceManager;
import com.zalveto.framework.span.Spans;
import com.zalveto.framework.utils.CacheStore;
import com.zalveto.framework.utils.ResourceUtil;
import com.zalveto.home.R;
import com.zalveto.home.R2;
import com.view.baseView.QkFrameLayout;
import com.view.baseView.QkLinearLayout;
import com.view.imageview.view.NetworkImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetDoubleGoldDialog extends BaseDialog implements IPage {

    @BindView(R2.id.img_dialog_red_bag)
    NetworkImageView imgDialogRedBag;

    @BindView(R2.id.img_dialog_light)
    NetworkImageView imgDialogLight;

    @BindView(R2.id.tv_dialog_get_gold)
    TextView tvDialogGetGold;

    @BindView(R2.id.tv_dialog_current_money)
    TextView tvDialogCurrentMoney;

    @BindView(R2.id.img_imaginary_line)
    NetworkImageView imgImaginaryLine;

    @BindView(R2.id.ad_content)
    QkFrameLayout adContent;

    @BindView(R2.id.tv_go_activity)
    TextView tvGoActivity;

    @BindView(R2.id.ll_dialog_middle)
    QkLinearLayout llDialogMiddle;

    /**
     * May be null; initViews and onViewClicked both check it before reading its fields.
     */
    private DoubleGoldModel.ActivityModel activityModel;

    /**
     * Kept for the ad request and for starting the activity that the link opens.
     */
    private Context dialogContext;

    public GetDoubleGoldDialog(Context context, DoubleGoldModel.ActivityModel activityModel, String gold, String currentGold) {
        super(context);
        this.dialogContext = context;
        this.activityModel = activityModel;
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
        initViews(gold, currentGold);
    }


    private void initViews(String getGold, String currentGold) {
        setContentView(R.layout.layout_dialog_double_gold);
        ButterKnife.bind(this);

        // The passed gold string sits between two fixed texts. For example, "50" becomes
        // "恭喜获得50金币", with the number and the unit in color_ff9f26.
        Spans spans = Spans.builder()
                .text("恭喜获得").color(ResourceUtil.getColor(R.color.color_303741))
                .text(getGold).color(ResourceUtil.getColor(R.color.color_ff9f26))
                .text("金币").color(ResourceUtil.getColor(R.color.color_ff9f26))
                .build();
        tvDialogGetGold.setText(spans);
        tvDialogCurrentMoney.setText(currentGold);

        // Called after ButterKnife.bind because it changes bound views, either rounding corners or
        // showing the ad container.
        loadFeedAd();

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                EventReporter.sendEvent(getCurrentPageName());
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventReporter.sendDeferredEvent(getCurrentPageName());
            }
        });


        imgDialogLight.noDefaultLoadImage().setImage("https://cdn.example/app/icon_light_dialog.png");

        imgDialogRedBag.noDefaultLoadImage().setImage("https://cdn.example/app/icon_red_bag_dialog.png");

        // The link is shown only when both title and URL are non-empty, so a visible link always
        // has a target; in any other case it keeps its layout visibility.
        if (activityModel != null
                && !TextUtils.isEmpty(activityModel.activityTitle)
                && !TextUtils.isEmpty(activityModel.jumpUrl)) {
            tvGoActivity.setText(activityModel.activityTitle);
            tvGoActivity.setVisibility(View.VISIBLE);
        }

    }

    private void loadFeedAd() {
        // A missing key reads as 0. Only the exact value 1 enables the ad; any other value rounds
        // the middle block's corners instead, since nothing sits below it.
        int switchStatus = CacheStore.getInt("key_dialog_paster_ad_switch", 0);
        if (switchStatus != 1) {
            llDialogMiddle.getHelper().setCornerRadius(6).apply();
        } else {
            imgImaginaryLine.setVisibility(View.VISIBLE);
            adContent.setVisibility(View.VISIBLE);

            // Requests ads for the slot "double_dialog", passing the numeric arguments to the
            // AdService as given.
            ServiceManager.getByClass(AdService.class).requestFeedAd(dialogContext, "double_dialog", 1, 1, 320, 241, new FeedAdListener() {
                @Override
                public void success(List<TTNativeExpressAd> ads) {
                    // Only the first ad is rendered. For a null or empty list nothing is rendered,
                    // though the container was already made visible.
                    if (ads != null && ads.size() > 0) {
                        TTNativeExpressAd ttNativeExpressAd = ads.get(0);
                        renderAd(ttNativeExpressAd);
                    }
                }

                @Override
                public void onError(String msg) {

                }

            });
        }
    }


    private void renderAd(TTNativeExpressAd ad) {
        // The listener is set before render() so the render callbacks below reach it.
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Map<String, String> extendMap = new HashMap<>();
                extendMap.put("ad_type", "" + type);
                EventReporter.sendClickEventWithParams(getCurrentPageName(), "ad", extendMap);
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Clears the container first so that it holds no more than one ad view.
                adContent.removeAllViews();
                adContent.addView(view);
            }
        });

        ad.render();
    }

    @OnClick({R2.id.img_close, R2.id.tv_go_activity})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.img_close) {
            dismiss();
            EventReporter.sendClickEvent(getCurrentPageName(), "close");
        } else if (id == R.id.tv_go_activity) {
            EventReporter.sendClickEvent(getCurrentPageName(), "go_to_activity");
            // The click is reported even when no URL is set, and the dialog is dismissed in either
            // case.
            if (activityModel != null && !TextUtils.isEmpty(activityModel.jumpUrl)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activityModel.jumpUrl));
                dialogContext.startActivity(intent);
            }
            dismiss();
        }
    }

    @Override
    public String getCurrentPageName() {
        return "dialog_get_double_gold";
    }

    @Override
    protected int getDialogPriority() {
        return 0;
    }
}
