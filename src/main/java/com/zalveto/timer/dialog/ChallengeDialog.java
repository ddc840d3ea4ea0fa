/*
 * Shows a cancelable reward dialog that pairs a caller-supplied label with a highlighted gold
 * amount over a background image loaded from a fixed URL. The constructor inflates and binds the
 * layout, so setRewardInfo has to come after construction. The continue button then opens the URL
 * that setRewardInfo stored, and the close icon dismisses the dialog.
 */
package com.zalveto.timer.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalveto.framework.common.utils.WebUtils;
import com.zalveto.framework.dialog.BaseDialog;
import com.zalveto.framework.span.Spans;
import com.zalveto.framework.span.TextStyle;
import com.zalveto.framework.utils.ScreenUtil;
import com.zalveto.timer.R;
import com.view.imageview.view.NetworkImageView;

public class ChallengeDialog extends BaseDialog {

    @BindView(R.id.img_dialog_bg)
    NetworkImageView imgDialogBg;
    @BindView(R.id.tv_dialog_msg)
    TextView tvDialogMsg;

    @BindView(R.id.rl_dialog_content)
    RelativeLayout rlDialogContent;

    private String targetUrl;

    /**
     * The one-argument form delegates to the themed constructor with the AlphaDialog style.
     */
    public ChallengeDialog(Context context) {
        this(context, R.style.AlphaDialog);
    }

    /**
     * Stores taskUrl for the continue button and builds a two-line message: the label in white
     * bold at size 17, then the amount in bold at size 36 in the parsed hex color, then "  金币" at
     * size 17. For example, label "A" with goldNum 200 shows "A" above "200  金币".
     */
    public void setRewardInfo(String label, int goldNum, String taskUrl) {
        targetUrl = taskUrl;
        Spans content = Spans.builder()
                .text(label + "\n")
                .size(17).color(Color.WHITE).style(TextStyle.BOLD)
                .text(goldNum + "")
                .color(Color.parseColor("#FFF8E71C")).size(36).style(TextStyle.BOLD)
                .text("  金币").size(17).color(Color.WHITE).style(TextStyle.BOLD)
                .build();
        tvDialogMsg.setText(content);
    }

    public ChallengeDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
        // Unlike the other dialogs here, this one closes on back press and on touches outside it.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void initView() {
        setContentView(R.layout.dialog_challenge);
        ButterKnife.bind(this);
        setDialogRandomMargin(rlDialogContent, ScreenUtil.dp2px(72));
        imgDialogBg.setImage("https://img.cdn.example/app/challenge_bg.webp");
    }

    @OnClick({R.id.tv_continue_challenge, R.id.img_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_continue_challenge:
                // An empty or null URL makes the continue button do nothing, and this branch never
                // dismisses the dialog.
                if (!TextUtils.isEmpty(targetUrl)) {
                    WebUtils.openPublicWeb(getContext(), targetUrl);
                }
                break;
            case R.id.img_close:
                dismiss();
                break;
        }
    }


    @Override
    protected int getDialogPriority() {
        return 0;
    }
}
