/*
 * Builds its whole layout in code at construction: a left row with back and close icons, a
 * centered single-line title, and a right-aligned subhead hidden until text is set. Hosts reach
 * the children through getters and setters. Only the back icon gets its click listener through a
 * setter here; the close icon and subhead are handed out as views for the caller to wire.
 */
package com.zalveto.runtime.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalveto.runtime.R;

/**
 * 网页标题栏：左侧返回(btn_back)和关闭(img_close)，中间标题，右侧副标题
 */
public class QToolBar extends RelativeLayout {

    private ImageView backView;
    private ImageView closeView;
    private TextView titleView;
    private TextView subheadView;

    public QToolBar(Context context) {
        this(context, null);
    }

    public QToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The row sits at the left edge and spans the full bar height, so the icons are centered
        // vertically.
        LinearLayout left = new LinearLayout(context);
        left.setOrientation(LinearLayout.HORIZONTAL);
        left.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(left, leftParams);

        backView = createIcon(context, R.id.btn_back, R.mipmap.icon_back_black);
        // Back is 44dp wide and close 36dp, each as tall as the bar.
        left.addView(backView, new LinearLayout.LayoutParams(dp(44), LayoutParams.MATCH_PARENT));
        closeView = createIcon(context, R.id.img_close, R.mipmap.icon_dialog_close);
        left.addView(closeView, new LinearLayout.LayoutParams(dp(36), LayoutParams.MATCH_PARENT));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.parseColor("#FF333333"));
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        // The limit is screen width minus 180dp, about 90dp per side for the icons (44+36=80dp)
        // and the subhead. On a 1080px screen at density 3, the title gets at most 540px before it
        // ellipsizes. The limit is computed once, so a later rotation keeps the old value.
        titleView.setMaxWidth(getResources().getDisplayMetrics().widthPixels - dp(180));
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);

        subheadView = new TextView(context);
        subheadView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        subheadView.setSingleLine(true);
        subheadView.setGravity(Gravity.CENTER_VERTICAL);
        subheadView.setPadding(dp(12), 0, dp(15), 0);
        // setSubhead makes it visible once its text is not empty.
        subheadView.setVisibility(GONE);
        LayoutParams subheadParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        subheadParams.addRule(ALIGN_PARENT_RIGHT);
        addView(subheadView, subheadParams);
    }

    private ImageView createIcon(Context context, int id, int icon) {
        ImageView imageView = new ImageView(context);
        imageView.setId(id);
        imageView.setImageResource(icon);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Padding is 12dp on three sides and 6dp on the right, which keeps the two icons close
        // while their tap areas stay large.
        imageView.setPadding(dp(12), dp(12), dp(6), dp(12));
        return imageView;
    }

    private int dp(float value) {
        // Converts dp to px for the current density, truncated toward zero; for example, 44dp at
        // density 2.75 is 121px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setBackActionClickListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public View getCloseView() {
        return closeView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public View getSubheadView() {
        return subheadView;
    }

    public void setMainTitle(String title) {
        titleView.setText(title);
    }

    public void setMainTitleColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * 副标题，文字为空时隐藏
     *
     * @param color 文字颜色
     */
    public void setSubhead(String text, int color) {
        subheadView.setText(text);
        subheadView.setTextColor(color);
        // GONE rather than INVISIBLE, so an empty subhead takes no space at the right edge.
        subheadView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
