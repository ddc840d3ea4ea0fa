/*
 * Non-cancelable login dialog that sends an app authorization request when the login frame is
 * tapped and finishes the login when a LoginResultEvent arrives over EventBus. Showing the dialog
 * registers it on the bus. Dismissing it unregisters it, disposes pending requests and cancels the
 * login-frame animator. An event carrying a code is exchanged through LoginApiService for a
 * LoginModel, whose user info and token are stored in UserInfoService before the LoginListener
 * hears success and the dialog closes. A cancel or refusal status closes the dialog and announces
 * failure instead.
 */
package com.zalveto.account.login;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalveto.account.R;
import com.zalveto.account.R2;
import com.zalveto.account.api.LoginApiService;
import com.zalveto.agile.exception.ApiException;
import com.zalveto.framework.common.api.RepositoryManager;
import com.zalveto.framework.common.api.ApiErrorCallback;
import com.zalveto.framework.common.base.IPage;
import com.zalveto.framework.common.model.BaseResponseBean;
import com.zalveto.framework.common.report.EventReporter;
import com.zalveto.framework.common.utils.EventUtil;
import com.zalveto.framework.common.utils.WebUtils;
import com.zalveto.framework.common.utils.ViewAnimUtils;
import com.zalveto.framework.rx.RxSchedulers;
import com.zalveto.framework.dialog.BaseDialog;
import com.zalveto.framework.model.UserInfoModel;
import com.zalveto.framework.service.ServiceManager;
import com.zalveto.framework.span.Spans;
import com.zalveto.framework.thread.ThreadPool;
import com.zalveto.framework.user.LoginListener;
import com.zalveto.framework.user.UserInfoService;
import com.zalveto.framework.utils.ActivityUtils;
import com.zalveto.framework.utils.ToastUtil;
import com.zalveto.framework.utils.ResourceUtil;
import com.zalveto.framework.utils.CacheStore;
import com.view.imageview.view.NetworkImageView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WxDialog extends BaseDialog implements IPage {

    @BindView(R2.id.img_wx_bg)
    NetworkImageView imgWxBg;
    @BindView(R2.id.fl_wx_login)
    FrameLayout flWx;
    @BindView(R2.id.tv_agreement)
    TextView tvAgreement;
    @BindView(R2.id.wx_login_content)
    TextView wxLoginContent;
    @BindView(R2.id.img_btn_bg)
    NetworkImageView imgBtnBg;
    /**
     * Optional and set after construction. It hears success and server failure, but not cancel,
     * refusal or a missing app, which go only through EventUtil.notifyLoginFailed.
     */
    private LoginListener loginListener;
    /**
     * Animator on the login frame, started in initViews and cancelled and cleared in
     * onDismissCleanup.
     */
    private AnimatorSet animator;
    private String tag = "WxDialog";

    /**
     * Created lazily by addDispose; holds the login request subscription so dismissing can drop it
     * before the response lands.
     */
    protected CompositeDisposable disposables;

    public WxDialog(Context context) {
        this(context, R.style.AlphaDialog);
    }


    /**
     * Views are inflated and bound before initViews runs, because initViews uses the bound fields.
     * Back presses and outside touches do not close the dialog, so it closes only through dismiss.
     */
    public WxDialog(Context context, int themeResId) {
        super(context, themeResId);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_wx_login, null);
        setContentView(v);
        ButterKnife.bind(this, v);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initViews();
        setOnShowListener(di -> {
            onShowReport(di);
        });
        setOnDismissListener(di -> {
            onDismissCleanup(di);
        });
    }

    private void onShowReport(DialogInterface di) {
        // Registered here and unregistered in onDismissCleanup, so this instance receives
        // LoginResultEvent only between show and dismiss (a dialog never shown never gets one).
        EventBus.getDefault().register(this);
        EventReporter.sendEvent(getCurrentPageName());
    }

    /**
     * Runs after the inherited dismiss in dismissDialog. Unregistering keeps late
     * LoginResultEvents away from the closed dialog, and clearing the disposables drops an
     * in-flight login request.
     */
    private void onDismissCleanup(DialogInterface di) {
        EventBus.getDefault().unregister(this);
        disposeAll();
        EventReporter.sendDeferredEvent(getCurrentPageName());
        animator.cancel();
        animator = null;
    }

    private void initViews() {
        imgWxBg.noDefaultLoadImage().setImage("https://img.app.example/app/img_wx_top.webp");
        imgBtnBg.noDefaultLoadImage().setImage("https://img.app.example/app/bt_wx.webp");
        // Both spans override updateDrawState without calling super, so neither adds the default
        // link color or underline and the color set on the builder shows instead.
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                EventReporter.sendClickEvent(getCurrentPageName(), "user_agreement");
                WebUtils.openPublicWeb(getContext(), "https://h5.app.example/browser/agreement.html");
            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                WebUtils.openPublicWeb(getContext(), "https://h5.app.example/browser/privacy.html");
                EventReporter.sendClickEvent(getCurrentPageName(), "privacy_policy");
            }
        };
        // Builds two lines: a notice, then the service agreement title built from app_name and the
        // privacy title, each bound to its own span on tvAgreement.
        Spans spans = Spans.builder()
                .text("我们承诺你的信息安全，登录注册即表明您已同意")
                .color(Color.parseColor("#FFC3C9CF"))
                .text("\n")
                .text(String.format("《%s用户服务协议》", ResourceUtil.getString(R.string.app_name)))
                .color(ResourceUtil.getColor(R.color.color_FFA1AAB3))
                .click(tvAgreement, agreementSpan)
                .text(" 《隐私协议》")
                .color(ResourceUtil.getColor(R.color.color_FFA1AAB3))
                .click(tvAgreement, privacySpan)
                .build();
        tvAgreement.setText(spans);

        // The amount is read once at construction with a default of 0, so a value cached later
        // only shows in a new dialog; with nothing cached the amount shown is 0.
        String keyNewPersonGetMoney = CacheStore.getString("KEY_NEW_PERSON_GET_MONEY", "0");
        Spans rewardSpans = Spans.builder()
                .text("登录").color(Color.parseColor("#FFFF9F26"))
                .text("即可领取刚刚的").color(Color.parseColor("#FF858C96"))
                .text(keyNewPersonGetMoney + "元现金").color(Color.parseColor("#FFFF9F26"))
                .text("\n")
                .text("提现秒到账！").color(Color.parseColor("#FFFF9F26"))
                .build();
        wxLoginContent.setText(rewardSpans);

        animator = ViewAnimUtils.createAnimator(flWx);
        animator.start();

    }

    @Override
    protected int getDialogPriority() {
        return 0;
    }

    @OnClick({R2.id.img_close, R2.id.fl_wx_login})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_close) {
            EventReporter.sendClickEvent(getCurrentPageName(), "close");
            dismiss();
        } else if (id == R.id.fl_wx_login) {
            HashMap<String, String> params = new HashMap<>();
            IWXAPI api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WX_APP_ID", true);
            // A missing app ends the attempt at once: the user sees a toast, the dialog is asked
            // to close and login failure is announced.
            if (!api.isWXAppInstalled()) {
                ToastUtil.show(ResourceUtil.getString(R.string.no_install_wx));
                params.put("has_wx", "0");
                dismiss();
                EventUtil.notifyLoginFailed();
            } else {
                // The method waits for nothing here; the dialog stays open until onEventMainThread
                // closes it or the user taps close.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "zalveto_wechat_login";
                api.sendReq(req);
                params.put("has_wx", "1");
            }
            // Runs after either branch with has_wx set to 1 or 0, so in the no-app case it is
            // reported after dismiss has been requested.
            EventReporter.sendClickEventWithParams(getCurrentPageName(), "wx_login_btn", params);
        }
    }

    /**
     * Delivered on the main thread while the dialog is registered. A non-empty code starts the
     * server exchange. An empty code with status -2 or -4 closes the dialog and announces failure,
     * and any other status with an empty code leaves the dialog open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginResultEvent event) {
        if (!TextUtils.isEmpty(event.code)) {
            // onSubscribe hands the subscription to addDispose so dismissing cancels it.
            // extractLoginData unwraps data with Observable.just, which refuses null, so a
            // response with null data takes the error side instead of onNext.
            RepositoryManager.getInstance()
                    .obtainRetrofitService(LoginApiService.class)
                    .loginByWx(event.code)
                    .compose(RxSchedulers.applySchedulers())
                    .flatMap(WxDialog::extractLoginData)
                    .subscribe(new ApiErrorCallback() {
                        @Override
                        public void onNext(Object object) {
                            onLoginModel((LoginModel) object);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            WxDialog.this.addDispose(d);
                        }

                        public void onLoginModel(LoginModel loginModel) {
                            // A model without user info is ignored: nothing is stored, no listener
                            // is called and the dialog stays open.
                            if (loginModel == null || loginModel.userInfoModel == null) {
                                return;
                            }
                            UserInfoModel userInfoModel = loginModel.userInfoModel;
                            // The token arrives beside the user info rather than inside it, so it
                            // is copied in before the model is stored.
                            userInfoModel.token = loginModel.token;
                            UserInfoService service = ServiceManager.getByClass(UserInfoService.class);
                            service.updateUserInfo(userInfoModel);
                            EventUtil.notifyLogin(1);
                            if (loginListener != null) {
                                loginListener.success();
                            }
                            // dismiss only posts the close, so the success callback above runs
                            // while the dialog is still showing.
                            WxDialog.this.dismiss();
                        }

                        @Override
                        public void onInterceptFailure(ApiException e) {
                            // On a server error only the listener is told; the dialog stays open
                            // and no failure is announced through EventUtil.
                            if (loginListener != null) {
                                loginListener.faild(e.mErrCode, e.getMessage());
                            }
                        }
                    });
        } else {
            // -2：用户取消，-4：拒绝授权
            if (event.status == -2 || event.status == -4) {
                dismiss();
                EventUtil.notifyLoginFailed();
            }
        }

    }

    private static ObservableSource extractLoginData(BaseResponseBean loginModelBaseResponseBean) {
        return Observable.just(loginModelBaseResponseBean.data);
    }

    /**
     * Does nothing unless dialogContext is a live Activity; it is cast, so it must be an Activity.
     * Otherwise the real close is posted to the main thread, so it can be called from any thread
     * and returns before the dialog closes.
     */
    @Override
    public void dismiss() {
        if (dialogContext != null && ActivityUtils.isAlive((Activity) dialogContext)) {
            ThreadPool.getInstance().runOnMainThread(this::dismissDialog);
        }
    }

    /**
     * Reaches the inherited dismiss from the posted task; calling dismiss here would loop back
     * into the override and post again.
     */
    private void dismissDialog() {
        super.dismiss();
    }

    @Override
    public void addDispose(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * Uses clear rather than dispose, so the composite stays usable and a later addDispose still
     * works.
     */
    public void disposeAll() {
        if (disposables != null) {
            disposables.clear();
        }
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public String getCurrentPageName() {
        return "wx_login_dialog";
    }
}
