/*
 * Binds each suggestion string to a row of item_search_suggest and highlights the current keyword
 * in main_color.
 */
package com.zalveto.search.suggest;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zalveto.framework.common.utils.TextHighlighter;
import com.zalveto.framework.utils.ResourceUtil;
import com.zalveto.search.R;

import java.util.List;

/**
 * Suggestion rows under the search box; the typed keyword is highlighted in each row.
 */
public class SuggestAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private String keyword;

    public SuggestAdapter(List<String> data) {
        super(R.layout.item_search_suggest, data);
    }

    /**
     * Only stores the keyword; callers must refresh the adapter for rows already bound to show the
     * new highlight.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // With no keyword, the suggestion is shown as plain text without highlighting.
        if (TextUtils.isEmpty(keyword)) {
            helper.setText(R.id.tv_suggest, item);
        } else {
            helper.setText(R.id.tv_suggest, TextHighlighter.highlight(item, keyword, ResourceUtil.getColor(R.color.main_color)));
        }
    }
}
