/*
 * Shows a consent dialog that cannot be cancelled, with clickable links to the user agreement and
 * the privacy policy. The constructor inflates the layout and binds views through ButterKnife. It
 * then builds styled text whose two link spans open web pages and report clicks. Agreeing stores a
 * flag under a fixed cache key and dismisses the dialog; disagreeing dismisses it and finishes the
 * hosting activity. The show event, link clicks and button clicks are all reported under the page
 * name this dialog returns.
 */
package com.zalveto.explorer.startPage;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalveto.explorer.R;
import com.zalveto.framework.common.base.IPage;
import com.zalveto.framework.common.report.EventReporter;
import com.zalveto.framework.common.utils.WebUtils;
import com.zalveto.framework.dialog.BaseDialog;
import com.zalveto.framework.span.Spans;
import com.zalveto.framework.utils.CacheStore;
import com.zalveto.framework.utils.ResourceUtil;

public class TipsDialog extends BaseDialog implements IPage {
    @BindView(R.id.tv_tips_content)
    TextView tvTipsContent;

    public TipsDialog(Context context) {
        this(context, R.style.AlphaDialog);
    }

    public TipsDialog(Context context, int theme) {
        super(context, theme);
        // Called after super so the dialog exists before the content view is set.
        setupContent();
    }

    private void setupContent() {
        setContentView(R.layout.layout_use_dialog);
        // Binding must come before the span builder, which passes tvTipsContent to click();
        // without it the field would still be null there.
        ButterKnife.bind(this);
        // With both cancel paths turned off, back presses and outside taps do nothing, so the user
        // must press agree or disagree.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnShowListener(dialog -> reportPageShow(dialog));
        final ClickableSpan userLicense = new ClickableSpan() {
            @Override
            public void updateDrawState(final TextPaint ds) {
                // Drops the default link underline, so the links stand out only by the color set
                // in the builder.
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(final View widget) {
                // dialogContext comes from BaseDialog; the click is reported after the page is
                // opened.
                WebUtils.openPublicWeb(dialogContext, "https://app-h5.example/browser/agreement.html");
                EventReporter.sendClickEvent(getCurrentPageName(), "user_agreement");
            }
        };

        final ClickableSpan privacyPolicy = new ClickableSpan() {
            @Override
            public void updateDrawState(final TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(final View widget) {
                WebUtils.openPublicWeb(dialogContext, "https://app-h5.example/browser/privacy.html");
                EventReporter.sendClickEvent(getCurrentPageName(), "privacy_policy");
            }
        };

        final Spans spans = Spans.builder()
                .text("        欢迎使用你好浏览器App！在你使用时，需要链接数据网络或WLAN网络，产生的流量费用请咨询当地运营商。你好浏览器" +
                        "非常注重您的隐私保护和个人信息保护。在您使用你好浏览器前，请认真阅读")
                .text(String.format("《%s用户服务协议》", ResourceUtil.getString(R.string.app_name)))
                .color(Color.parseColor("#FF0091FF"))
                .click(tvTipsContent, userLicense)
                .text("及").text("《隐私政策》").color(Color.parseColor("#FF0091FF"))
                .click(tvTipsContent, privacyPolicy)
                .text("全部条款，您同意并接受全部条款后再开始使用我们的服务")
                .build();
        tvTipsContent.setText(spans);
    }

    private void reportPageShow(final DialogInterface dialog) {
        EventReporter.sendEvent(getCurrentPageName());
    }

    @Override
    protected int getDialogPriority() {
        // Returns the largest possible int, the top of the range this override can give.
        return Integer.MAX_VALUE;
    }

    @OnClick({R.id.tv_disagree, R.id.tv_agree})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_disagree:
                EventReporter.sendDeferredClickEvent(getCurrentPageName(), "disagree");
                // The cast assumes dialogContext is an Activity; any other Context throws
                // ClassCastException here, after the dialog has already been dismissed.
                dismiss();
                ((Activity) dialogContext).finish();
                break;
            case R.id.tv_agree:
                EventReporter.sendClickEvent(getCurrentPageName(), "agree");
                // The flag is written before dismiss, so it is already stored when the dialog
                // closes.
                CacheStore.putBoolean("key_user_has_agree", true);
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public String getCurrentPageName() {
        return "dialog_agree_app_tips";
    }
}
