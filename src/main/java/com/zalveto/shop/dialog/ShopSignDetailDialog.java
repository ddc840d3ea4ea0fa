/*
 * Shows a seven-day sign-in reward dialog: the constructor stores the coins received today, a
 * header image URL and one model per day, then builds the views at once. The build step binds the
 * layout views and groups each day's coin label, image, day label and tomorrow marker into a
 * holder list. It then walks that list in step with the models to fill images, coin numbers,
 * last-day colours and tomorrow markers, summing every day's coins into the title total. Showing
 * and dismissing the dialog each send a page event named by getCurrentPageName, and the bound
 * close button dismisses it.
 */
package com.zalveto.shop.dialog;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalveto.framework.common.base.IPage;
import com.zalveto.framework.common.report.EventReporter;
import com.zalveto.framework.dialog.BaseDialog;
import com.zalveto.framework.span.Spans;
import com.zalveto.framework.utils.ResourceUtil;
import com.zalveto.framework.utils.ScreenUtil;
import com.zalveto.framework.utils.TextStyleUtil;
import com.zalveto.shop.R;
import com.zalveto.shop.R2;
import com.zalveto.shop.model.ShopSignDetailModel;
import com.view.baseView.QkTextView;
import com.view.imageview.view.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物签到弹窗
 */
public class ShopSignDetailDialog extends BaseDialog implements IPage {


    @BindView(R2.id.img_sign_detail_top)
    NetworkImageView imgSignDetailTop;
    @BindView(R2.id.tv_has_get_gold)
    TextView tvHasGetGold;
    @BindView(R2.id.tv_get_gold_1)
    TextView tvGetGold1;
    @BindView(R2.id.img_has_get_1)
    NetworkImageView imgHasGet1;
    @BindView(R2.id.ll_item_1)
    LinearLayout llItem1;
    @BindView(R2.id.tv_get_gold_2)
    TextView tvGetGold2;
    @BindView(R2.id.img_has_get_2)
    NetworkImageView imgHasGet2;
    @BindView(R2.id.ll_item_2)
    LinearLayout llItem2;
    @BindView(R2.id.tv_get_gold_3)
    TextView tvGetGold3;
    @BindView(R2.id.img_has_get_3)
    NetworkImageView imgHasGet3;
    @BindView(R2.id.ll_item_3)
    LinearLayout llItem3;
    @BindView(R2.id.tv_get_gold_4)
    TextView tvGetGold4;
    @BindView(R2.id.img_has_get_4)
    NetworkImageView imgHasGet4;
    @BindView(R2.id.ll_item_4)
    LinearLayout llItem4;
    @BindView(R2.id.tv_get_gold_5)
    TextView tvGetGold5;
    @BindView(R2.id.img_has_get_5)
    NetworkImageView imgHasGet5;
    @BindView(R2.id.ll_item_5)
    LinearLayout llItem5;
    @BindView(R2.id.tv_get_gold_6)
    TextView tvGetGold6;
    @BindView(R2.id.img_has_get_6)
    NetworkImageView imgHasGet6;
    @BindView(R2.id.ll_item_6)
    LinearLayout llItem6;
    @BindView(R2.id.img_has_get_7)
    NetworkImageView imgHasGet7;
    @BindView(R2.id.tv_get_gold_7)
    TextView tvGetGold7;
    @BindView(R2.id.ll_item_7)
    LinearLayout llItem7;
    @BindView(R2.id.tv_get_gold)
    QkTextView tvGetGold;
    @BindView(R2.id.tv_day_1)
    TextView tvDay1;
    @BindView(R2.id.tv_day_2)
    TextView tvDay2;
    @BindView(R2.id.tv_day_3)
    TextView tvDay3;
    @BindView(R2.id.tv_day_4)
    TextView tvDay4;
    @BindView(R2.id.tv_day_5)
    TextView tvDay5;
    @BindView(R2.id.tv_day_6)
    TextView tvDay6;
    @BindView(R2.id.tv_day_7)
    TextView tvDay7;
    @BindView(R2.id.ll_tomorrow_can_get_1)
    LinearLayout llTomorrowCanGet1;
    @BindView(R2.id.ll_tomorrow_can_get_2)
    LinearLayout llTomorrowCanGet2;
    @BindView(R2.id.ll_tomorrow_can_get_3)
    LinearLayout llTomorrowCanGet3;
    @BindView(R2.id.ll_tomorrow_can_get_4)
    LinearLayout llTomorrowCanGet4;
    @BindView(R2.id.ll_tomorrow_can_get_5)
    LinearLayout llTomorrowCanGet5;
    @BindView(R2.id.ll_tomorrow_can_get_6)
    LinearLayout llTomorrowCanGet6;
    @BindView(R2.id.ll_tomorrow_can_get_7)
    LinearLayout llTomorrowCanGet7;
    @BindView(R2.id.tv_top_title)
    TextView tvTopTitle;
    //页面View 数据对应关系
    private List<DialogViewHolder> itemViewList;
    //获取商城金币列表
    private List<ShopSignDetailModel> shopSignDetailList;
    //顶部背景图Url
    private String topBgUrl;
    //已领取的金币
    private int getGold;
    //签到一周可获得的总金币
    private int allCanGetGold;

    /**
     * getGold is shown as today's received count, and shopSignDetailList needs exactly seven
     * models in day order for the day rows to be filled. The fields are stored before onCreateView
     * because it reads them while building the views.
     */
    public ShopSignDetailDialog(Context context, int getGold, String topBgUrl, List<ShopSignDetailModel> shopSignDetailList) {
        super(context);
        this.topBgUrl = topBgUrl;
        this.shopSignDetailList = shopSignDetailList;
        this.getGold = getGold;
        onCreateView();
        // The back key may close the dialog, but a touch outside it does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // Reports the page when shown and sends a deferred event on dismiss, both under the same
        // page name, so the pair brackets the time the dialog is on screen.
        setOnShowListener(dialog -> {
            EventReporter.sendEvent(getCurrentPageName());
        });
        setOnDismissListener(dialog -> {
            EventReporter.sendDeferredEvent(getCurrentPageName());
        });
    }


    /**
     * Must run after the fields are set: it sets the layout, binds the views, then fills them.
     * allCanGetGold is only ever added to, so running this twice on one instance would double the
     * title total.
     */
    private void onCreateView() {
        setContentView(R.layout.layout_dialog_shop_sign_detail);
        // Binding has to follow setContentView, because the views are looked up in the window
        // content just set.
        ButterKnife.bind(this);
        // With a null or empty URL no load starts, and the header image stays as the layout
        // defines it.
        if (!TextUtils.isEmpty(topBgUrl)) {
            imgSignDetailTop
                    .noDefaultLoadImage()
                    .setImage(topBgUrl);
        }
        // With getGold 25 this builds '今日已领 25 金币', with only the number coloured.
        Spans spansHasGet = Spans.create()
                .text("今日已领 ")
                .text("" + getGold).color(ResourceUtil.getColor(R.color.color_ff9f26))
                .text(" 金币")
                .build();
        tvHasGetGold.setText(spansHasGet);
        // Holder order is day order: index 0 is day 1 and index 6 is day 7, matched to
        // shopSignDetailList by position.
        itemViewList = new ArrayList<>();
        itemViewList.add(new DialogViewHolder(tvGetGold1, imgHasGet1, tvDay1, llTomorrowCanGet1));
        itemViewList.add(new DialogViewHolder(tvGetGold2, imgHasGet2, tvDay2, llTomorrowCanGet2));
        itemViewList.add(new DialogViewHolder(tvGetGold3, imgHasGet3, tvDay3, llTomorrowCanGet3));
        itemViewList.add(new DialogViewHolder(tvGetGold4, imgHasGet4, tvDay4, llTomorrowCanGet4));
        itemViewList.add(new DialogViewHolder(tvGetGold5, imgHasGet5, tvDay5, llTomorrowCanGet5));
        itemViewList.add(new DialogViewHolder(tvGetGold6, imgHasGet6, tvDay6, llTomorrowCanGet6));
        itemViewList.add(new DialogViewHolder(tvGetGold7, imgHasGet7, tvDay7, llTomorrowCanGet7));
        // A null or wrongly sized model list leaves every day row and the title as the layout
        // defines them. For example, six models against seven holders return here before any total
        // is computed.
        if (null == itemViewList || null == shopSignDetailList || itemViewList.size() != shopSignDetailList.size()) {
            return;
        }
        for (int i = 0; i < itemViewList.size(); i++) {
            DialogViewHolder viewHolder = itemViewList.get(i);
            ShopSignDetailModel detailModel = shopSignDetailList.get(i);
            // A null model stops the loop, so later days stay unfilled and the title total covers
            // only the days before it.
            if (null == viewHolder || null == detailModel) {
                break;
            }
            // For example, coins 10, 20, 30, 40, 50, 60 and 100 sum to 310 for the title.
            allCanGetGold += detailModel.coins;

            // The coin text is set only inside this check, so a row whose image view is null also
            // keeps the coin text from its layout.
            if (null != viewHolder.networkImageView) {
                viewHolder.networkImageView
                        .setRoundingRadius(ScreenUtil.dp2px(4.0F))
                        .setImage(detailModel.imageUrl);
                String goldStr = "" + detailModel.coins;
                SpannableStringBuilder spannableStringBuilderGold = new SpannableStringBuilder(goldStr);
                // The number span covers the whole digit string, from 0 to its length.
                spannableStringBuilderGold.setSpan(TextStyleUtil.getInstance().createNumberSpan(), 0, goldStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                viewHolder.textView.setText(spannableStringBuilderGold);
            }
            //第七天的展示要求
            if (i == itemViewList.size() - 1) {
                // Day 7 alone is recoloured by hasGetGold. Claimed uses black_60 for the day label
                // and color_FFA1AAB3 for the coins; unclaimed uses color_ff9f26 and white.
                viewHolder.dayTextView.setTextColor(ResourceUtil.getColor(detailModel.hasGetGold ? R.color.black_60 : R.color.color_ff9f26));
                viewHolder.textView.setTextColor(ResourceUtil.getColor(detailModel.hasGetGold ? R.color.color_FFA1AAB3 : R.color.white));
            }
            // INVISIBLE rather than GONE keeps the marker's space, so the rows stay aligned
            // whichever days show it.
            viewHolder.tomorrowView.setVisibility(detailModel.canGetTomorrow ? View.VISIBLE : View.INVISIBLE);
        }
        Spans titlePrefix = Spans.create()
                .text("浏览商品领")
                .build();
        String allCanGetGoldStr = "" + allCanGetGold;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(allCanGetGoldStr);
        // With dip set to true the size is 31dp, and it is applied only to the digits of the
        // total.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(31, true);
        spannableStringBuilder.setSpan(TextStyleUtil.getInstance().createNumberSpan(), 0, allCanGetGoldStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(sizeSpan, 0, allCanGetGoldStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        Spans titleSuffix = Spans.create()
                .text("金币")
                .build();
        // The title is prefix, total and suffix in that order, e.g. '浏览商品领' + '310' + '金币'.
        tvTopTitle.setText(titlePrefix.append(spannableStringBuilder).append(titleSuffix));

    }

    /**
     * Called through the binding's debounced listener; only the tv_get_gold button closes the
     * dialog.
     */
    @OnClick(R2.id.tv_get_gold)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_get_gold) {
            dismiss();
        }
    }

    @Override
    protected int getDialogPriority() {
        return 0;
    }

    /**
     * This name keys both the show event and the dismiss event.
     */
    @Override
    public String getCurrentPageName() {
        return "dialog_shop_sign_detail";
    }
}
