/*
 * Shows a non-cancelable completion dialog for a video task, filled from an ActInfoBean with an
 * image, decoded HTML tips and a button label. The button opens the activity URL through an
 * ACTION_VIEW intent using the stored Context, and the close icon dismisses. Show, dismiss, finger
 * lifts and button clicks are reported through EventReporter under one page name.
 */
package com.zalveto.timer.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalveto.framework.common.base.IPage;
import com.zalveto.framework.common.report.EventReporter;
import com.zalveto.framework.dialog.BaseDialog;
import com.zalveto.framework.utils.ScreenUtil;
import com.zalveto.timer.R;
import com.zalveto.timer.model.ActInfoBean;
import com.view.baseView.QkTextView;
import com.view.imageview.view.NetworkImageView;

import java.util.HashMap;

/***
 * 视频任务  完成弹窗
 */
public class VideoTaskCompleteDialog extends BaseDialog implements IPage {
    @BindView(R.id.img_gold)
    NetworkImageView imgGold;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_go_to_activity)
    QkTextView tvGoToActivity;
    @BindView(R.id.img_close)
    NetworkImageView imgClose;
    @BindView(R.id.rl_dialog_content)
    RelativeLayout rlDialogContent;

    private ActInfoBean actInfo;
    /**
     * Held so the click handler can start the activity intent.
     */
    private Context context;

    public VideoTaskCompleteDialog(Context context, ActInfoBean activityInfo) {
        super(context);
        actInfo = activityInfo;
        this.context = context;
        // initView runs before the cancel flags and listeners are set, so its null-bean dismiss
        // runs while no dismiss listener is attached yet.
        initView();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this::reportDismiss);

        setOnShowListener(this::reportShow);
    }

    private void reportDismiss(DialogInterface dialogInterface) {
        EventReporter.sendDeferredEvent(getCurrentPageName());
    }

    private void reportShow(DialogInterface dialogInterface) {
        EventReporter.sendEvent(getCurrentPageName());
    }

    @Override
    protected int getDialogPriority() {
        return 0;
    }

    private void initView() {
        setContentView(R.layout.dialog_video_task_complete);
        ButterKnife.bind(this);
        setDialogRandomMargin(rlDialogContent, ScreenUtil.dp2px(88));
        // With no bean, the margin is still applied, but the views keep their layout content.
        if (actInfo == null) {
            dismiss();
            return;
        }

        imgGold.noDefaultLoadImage().setImage(actInfo.bgDialog);
        // The tips are first URL-decoded with Uri.decode and the result is then parsed as HTML, so
        // the markup may arrive percent-encoded.
        tvContent.setText(Html.fromHtml(Uri.decode(actInfo.getTaskTips())));
        tvGoToActivity.setText(actInfo.btnText);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            int isClickCloseBtn = isClickView(imgClose, ev) ? 1 : 0;
            // The go-to-activity button is reported under the key is_click_scratch_card. Values
            // are "1" or "0" from isClickView, sent only on ACTION_UP before the event continues
            // to super.
            int isClickGoToActivityBtn = isClickView(tvGoToActivity, ev) ? 1 : 0;
            HashMap<String, String> params = new HashMap<>();
            params.put("is_click_close", "" + isClickCloseBtn);
            params.put("is_click_scratch_card", "" + isClickGoToActivityBtn);
            EventReporter.sendDialogTouchEvent(getCurrentPageName(), params);
        }
        return super.dispatchTouchEvent(ev);
    }

    @OnClick({R.id.tv_go_to_activity, R.id.img_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_go_to_activity:
                EventReporter.sendClickEvent(getCurrentPageName(), "go_to_activity");
                // Nothing is opened when the bean or its URL is missing, but the click is still
                // reported and the dialog still dismissed.
                if (actInfo != null && !TextUtils.isEmpty(actInfo.getActivityUrl())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actInfo.getActivityUrl()));
                    context.startActivity(intent);
                }
                dismiss();
                break;
            case R.id.img_close:
                EventReporter.sendClickEvent(getCurrentPageName(), "close");
                dismiss();
                break;
        }
    }

    @Override
    public String getCurrentPageName() {
        return "dialog_video_task_complete";
    }

}
