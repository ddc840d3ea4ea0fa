package com.zalveto.home.shortVideo.view.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zalveto.home.R;
import com.zalveto.home.shortVideo.model.LuckyBagModel;

import java.util.List;

/**
 * Grid of the day's lucky bags under the lucky bag entry, in the cells of the navigation grid. A
 * bag that can be opened (status 2) is shown in full; the others are dimmed.
 */
public class LuckyBagAdapter extends BaseQuickAdapter<LuckyBagModel, BaseViewHolder> {

    public LuckyBagAdapter(Context context, List<LuckyBagModel> list) {
        super(R.layout.layout_item_home_top, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, LuckyBagModel item) {
        helper.setText(R.id.tv_item_title, item.title);
        helper.itemView.setAlpha(item.status == 2 ? 1.0f : 0.5f);
    }
}
