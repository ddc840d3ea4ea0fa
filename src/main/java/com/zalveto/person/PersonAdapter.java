/*
 * Binds two kinds of list rows. Type 1 shows a paste ad image scaled to the model's aspect ratio.
 * Type 4 shows a popcorn banner at a fixed 351:158 ratio. Both widths are the screen width minus
 * 16dp. Popcorn content is attached to the item later by PersonFragment, so a type 4 row may bind
 * empty first and bind again after notifyDataSetChanged. Banner touches either download an APK or
 * open a web page, then send billing and click reports.
 */
package com.zalveto.person;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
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
import com.zalveto.person.model.PasteAdImageModel;
import com.zalveto.person.model.PasteAdModel;
import com.zalveto.runtime.Const;
import com.view.imageview.view.NetworkImageView;

import java.util.HashMap;
import java.util.List;

public class PersonAdapter extends BaseMultiItemQuickAdapter<PasteAdModel, BaseViewHolder> {

    /**
     * context serves screen sizing and page opening, and APK download only when it is an
     * AppCompatActivity. placementId goes to every popcorn report.
     */
    public PersonAdapter(Context context, List<PasteAdModel> data, String pageName, String placementId) {
        super(data);
        this.context = context;
        this.pageName = pageName;
        this.placementId = placementId;
        // These numbers must match the item type each PasteAdModel reports. Any other type is left
        // unbound by convert.
        addItemType(1, com.zalveto.person.R.layout.item_person_list_ad);
        addItemType(4, com.zalveto.person.R.layout.item_person_baomihua_banner);
    }

    private Context context;
    private String pageName;
    private String placementId;

    @Override
    protected void convert(BaseViewHolder helper, PasteAdModel item) {

        switch (helper.getItemViewType()) {
            case 1:
                bindPasteAd(helper, item);
                break;
            case 4:
                bindBaomihuaBanner(helper, item);
                break;
        }
    }

    private void bindBaomihuaBanner(BaseViewHolder helper, PasteAdModel item) {
        // popcornItemModel is filled in by an asynchronous ad request, so an early bind returns
        // here until the data arrives.
        if (item == null || item.popcornItemModel == null){
            return;
        }
        PopcornItemModel popcornItemModel = item.popcornItemModel;
        if (popcornItemModel.Mats == null || popcornItemModel.Mats.size() == 0){
            return;
        }
        NetworkImageView imageView = helper.getView(R.id.img_banner);
        TouchFrameLayout fl_content = helper.getView(R.id.fl_content);
        // showAdPosition must be a valid index into Mats, since it is used without a range check.
        PopcornItemModel.MatsBean matsBean = popcornItemModel.Mats.get(popcornItemModel.showAdPosition);
        if (!TextUtils.isEmpty(matsBean.Img)) {
            imageView.setVisibility(View.VISIBLE);
            fl_content.setVisibility(View.VISIBLE);
            int imgWidth = ScreenUtil.getScreenWidth(context) - ScreenUtil.dp2px(16.0F);
            // Fixed 351:158 banner ratio with integer division. For example, a width of 1064 px
            // gives 1064*158/351 = 478.
            int imgHeight = imgWidth * 158 / 351;
            // The cast requires the image's parent in item_person_baomihua_banner to be a
            // FrameLayout.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = imgWidth;
            layoutParams.height = imgHeight;
            imageView.setLayoutParams(layoutParams);

            imageView.noDefaultLoadImage()
                    .setRoundingRadius(ScreenUtil.dip2px(6.0F))
                    .setImageWidthAndHeight(imgWidth, imgHeight)
                    .setImage(matsBean.Img);
            //上报曝光
            ServiceManager.getByClass(PopcornAdService.class).popcornAdVisible(placementId,popcornItemModel);
        } else {
            // With no image, both views collapse and no exposure is reported. The view-show event
            // below is still sent.
            imageView.setVisibility(View.GONE);
            fl_content.setVisibility(View.GONE);
        }
        // The same JSON snapshot of the popcorn model goes into both the view-show and the click
        // event.
        HashMap<String, String> map = new HashMap<>();
        map.put("PopcornItemModel", JSONUtils.toJson(popcornItemModel));
        fl_content.setTouchListener((e) -> {
            // 点击事件
            if (popcornItemModel.BillType == 2
                    && !TextUtils.isEmpty(matsBean.Link) && matsBean.Link.endsWith("apk")){
                // The APK path needs BillType 2 and a link ending in "apk". With a plain Context
                // nothing opens, but the reports after this branch still run.
                if (context instanceof AppCompatActivity) {
                    ApkUtil.downApkFile((AppCompatActivity)context, matsBean.Link, true, new ApkUtil.PermissionsListener() {
                        @Override
                        public void hasPermissions(boolean permissions) {
                            // The popcorn click is reported only after download permissions are
                            // granted.
                            if (permissions){
                                ServiceManager.getByClass(PopcornAdService.class).popcornAdClick(placementId, popcornItemModel);
                            }
                        }
                    });
                }
            } else {
                // Every other case opens the link as a web page with WEB_KEY_CAN_AT_ONCE_FINISH
                // set to "1".
                HashMap<String, String> params = new HashMap<>();
                params.put(Const.WEB_KEY_CAN_AT_ONCE_FINISH, "1");
                String url = UrlUtil.addParams(matsBean.Link, params);
                WebUtils.openPublicWebWithOptions(context, url, false, false);
            }
            // BillType 3 adds a CPM click report. Fee deduction, with the raw touch position, and
            // the click event run each time the listener fires, whatever the billing type.
            if (popcornItemModel.BillType == 3){
                ServiceManager.getByClass(PopcornAdService.class).clickCpm(placementId, popcornItemModel);
            }
            ServiceManager.getByClass(PopcornAdService.class).adFeeDeduction(placementId, popcornItemModel, (int) e.getRawX(),(int) e.getRawY());
            EventReporter.sendClickEventWithParams(pageName, "baomihua", map);
        });
        // Sent on every bind, including rebinds after notifyDataSetChanged and binds where the
        // image was empty.
        EventReporter.sendViewShowEventWithParams(pageName, "baomihua", map);
    }

    private void bindPasteAd(BaseViewHolder helper, PasteAdModel item) {
        NetworkImageView imageView = helper.getView(R.id.img_ad);
        // Returns without touching the view, so a recycled holder keeps whatever it last showed.
        if (item == null
                || item.pasteAdImageModel == null
                || TextUtils.isEmpty(item.pasteAdImageModel.imgUrl)
                || item.pasteAdImageModel.imgHeight <= 0
                || item.pasteAdImageModel.imgWidth <= 0) {
            return;
        }
        PasteAdImageModel model = item.pasteAdImageModel;
        int imgWidth = ScreenUtil.getScreenWidth(context) - ScreenUtil.dp2px(16.0F);
        // Keeps the source aspect ratio by multiplying before dividing; the checks above rule out
        // division by zero. For example, a 750x300 source at width 1064 gives 300*1064/750 = 425.
        int imgHeight = model.imgHeight * imgWidth / model.imgWidth;
        // The cast requires img_ad to be the row's root view inside the RecyclerView.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = imgWidth;
        layoutParams.height = imgHeight;
        imageView.setLayoutParams(layoutParams);

        imageView.noDefaultLoadImage()
                .setRoundingRadius(ScreenUtil.dip2px(6.0F))
                .setImageWidthAndHeight(imgWidth, imgHeight)
                .setImage(model.imgUrl);
        imageView.setOnClickListener(v -> onBannerClick(item, model, v));
    }

    /**
     * Opens jumpUrl and then reports the click with both the image URL and the jump URL.
     */
    private void onBannerClick(PasteAdModel item, PasteAdImageModel model, View v) {
        WebUtils.openPublicWeb(context, item.jumpUrl);
        HashMap<String, String> map = new HashMap<>();
        map.put("banner_image_url", model.imgUrl);
        map.put("banner_jump_url", item.jumpUrl);
        EventReporter.sendClickEventWithParams(pageName, "person_banner", map);
    }
}
