/*
 * Binds the top navigation entries, each showing a main icon, an optional corner badge and a
 * title, and reports a show event for every bind under the page name given at construction. Image
 * URLs ending in .json are fetched as Lottie animations and applied when loading completes; any
 * other URL goes through ImageLoader at a fixed pixel size. Items whose appHandler is lucky_bag
 * pass their title view to an optional listener, which must be set before those items bind to see
 * them.
 */
package com.zalveto.home.shortVideo.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zalveto.framework.common.report.EventReporter;
import com.zalveto.framework.utils.ScreenUtil;
import com.zalveto.home.R;
import com.zalveto.home.shortVideo.model.HomeTopModel;
import com.view.imageview.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class HomeTopAdapter extends BaseQuickAdapter<HomeTopModel, BaseViewHolder> {
    private Context context;
    /**
     * Pixel sizes are computed once from dp (46dp icon, 18dp badge), so ImageLoader decodes
     * bitmaps at the displayed size.
     */
    private int imageSize;
    private int cornerMarkSize;
    private String pageName;
    private LuckyBagListener luckyBagListener;

    public HomeTopAdapter(Context context, List<HomeTopModel> list, String pageName) {
        super(R.layout.layout_item_home_top, list);
        this.context = context;
        imageSize = ScreenUtil.dp2px(46.0F);
        cornerMarkSize = ScreenUtil.dp2px(18.0F);
        this.pageName = pageName;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeTopModel item) {
        LottieAnimationView imageView = helper.getView(R.id.img_item_top);
        // A .json suffix marks a Lottie animation: fromUrl loads it outside this call and the
        // listener applies it later. Other formats load as a static image into the same view.
        if (item.imageUrl.endsWith(".json")) {
            LottieCompositionFactory.fromUrl(context, item.imageUrl).addListener(composition -> applyComposition(imageView, composition));
        } else {
            ImageLoader.with(context)
                    .resize(imageSize, imageSize)
                    .load(item.imageUrl)
                    .into(imageView);
        }

        LottieAnimationView imageViewCornerMark = helper.getView(R.id.img_corner_mark);
        // A null or empty badge URL hides the badge with GONE so it takes no space. A non-empty
        // one sets it visible again, because a recycled holder may still carry the hidden state.
        if (!TextUtils.isEmpty(item.cornerMarkUrl)) {
            imageViewCornerMark.setVisibility(View.VISIBLE);
            if (item.cornerMarkUrl.endsWith(".json")) {
                LottieCompositionFactory.fromUrl(context, item.cornerMarkUrl).addListener(composition -> applyCompositionIfPresent(imageViewCornerMark, composition));
            } else {
                ImageLoader.with(context).resize(cornerMarkSize, cornerMarkSize).load(item.cornerMarkUrl).into(imageViewCornerMark);
            }
        } else {
            imageViewCornerMark.setVisibility(View.GONE);
        }

        TextView textView = helper.getView(R.id.tv_item_title);
        textView.setText(item.title);

        // Only lucky_bag entries expose their title view, so the listener can decorate it. With no
        // listener set, the entry binds as a plain one.
        if (TextUtils.equals("lucky_bag", item.appHandler)) {
            if (null != luckyBagListener) {
                luckyBagListener.onLuckyBagView(textView);
            }
        }
        // Position is sent one-based: adapter position 0 becomes "1". Because convert runs on
        // every bind, an item scrolled back into view reports again.
        HashMap<String, String> params = new HashMap<>();
        params.put("position", (helper.getAdapterPosition() + 1) + "");
        params.put("info", item.title);
        EventReporter.sendViewShowEventWithParams(pageName, "navigation_show", params);
    }

    /**
     * A null composition is ignored, leaving the view as it was.
     */
    private static void applyComposition(LottieAnimationView imageView, LottieComposition composition) {
        if (null != composition) {
            imageView.setComposition(composition);
        }
    }

    private static void applyCompositionIfPresent(LottieAnimationView imageView, LottieComposition composition) {
        if (null != composition) {
            imageView.setComposition(composition);
        }
    }

    public HomeTopAdapter setLuckyBagListener(LuckyBagListener luckyBagListener) {
        this.luckyBagListener = luckyBagListener;
        return this;
    }

    public interface LuckyBagListener {
        void onLuckyBagView(TextView view);
    }
}
