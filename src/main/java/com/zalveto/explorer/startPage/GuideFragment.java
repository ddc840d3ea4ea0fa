/*
 * Shows the new-user red packet screen to users without a login token. It adds a terms prompt, a
 * looping open-packet animation, and a pulsing withdraw button and withdraw text that both go to
 * login. requestData fetches the welfare figures, fills the amount labels and starts a
 * once-per-second counter that raises the claimant count. Tapping the packet needs the coin
 * composition: once it is loaded the coin plays once, and if not, loadCoinComposition fetches it
 * and opens on arrival. When the coin animation ends or is cancelled, the header and footer slide
 * away and the centre area shrinks.
 */
package com.zalveto.explorer.startPage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.qukan.api.ApiSubscriber;
import com.zalveto.agile.exception.ApiException;
import com.zalveto.annotation.Route;
import com.zalveto.explorer.R;
import com.zalveto.explorer.api.ApiService;
import com.zalveto.framework.rx.RxSchedulers;
import com.zalveto.framework.common.App;
import com.zalveto.framework.common.api.RepositoryManager;
import com.zalveto.framework.common.base.BaseFragment;
import com.zalveto.framework.common.model.BaseResponseBean;
import com.zalveto.framework.common.report.EventReporter;
import com.zalveto.framework.common.utils.WebUtils;
import com.zalveto.framework.service.ServiceManager;
import com.zalveto.framework.span.Spans;
import com.zalveto.framework.thread.ThreadPool;
import com.zalveto.framework.user.AccountService;
import com.zalveto.framework.utils.CacheStore;
import com.zalveto.framework.utils.NetworkUtil;
import com.zalveto.framework.utils.ResourceUtil;
import com.zalveto.framework.utils.ScreenUtil;
import com.zalveto.framework.utils.ToastUtil;
import com.view.imageview.ImageLoader;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

@Route("Octopus://app/fragment/home/guide")
public class GuideFragment extends BaseFragment {

    private String tag = "GuideFragment";

    private Disposable disposable;
    private LottieAnimationView openPacketAnim;
    private LottieAnimationView coinRotateAnim;
    //新人红包的金额
    private TextView packetAmountText;
    //领红包界面的人数
    private TextView personText;
    private LinearLayout moneyLayout;
    //将要提现的金额
    private TextView willGetMoneyText;
    //新人红包标题
    private TextView getRedText;
    private FrameLayout withDrawLayout;
    private View withDrawText;
    private View topView;
    private LinearLayout animLayout;
    private View bottomView;
    private TipsDialog tipsDialog;
    private TextView agreementText;
    /**
     * Set only after a non-null coin composition has been applied to coinRotateAnim; it decides
     * whether a packet tap opens at once or loads first.
     */
    private boolean compositionLoaded = false;
    /**
     * Kept so onDestroy can cancel the endless pulse started in configViews.
     */
    private AnimatorSet withDrawPulse;

    @Override
    public String getCurrentPageName() {
        return "red_guide_login";
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void configViews() {
        // The terms dialog appears while the cached agreement flag is false; nothing in this class
        // sets that flag.
        if (!CacheStore.getBoolean("key_user_has_agree", false)) {
            if (tipsDialog != null) {
                tipsDialog.dismiss();
                tipsDialog = null;
            }
            if (tipsDialog == null) {
                tipsDialog = new TipsDialog(activity);
            }
            tipsDialog.show();
        }
        topView = contentView.findViewById(R.id.top);
        agreementText = contentView.findViewById(R.id.tv_guide_use_agreement);
        bottomView = contentView.findViewById(R.id.bottom);
        personText = contentView.findViewById(R.id.person);
        withDrawLayout = contentView.findViewById(R.id.withDrawLayout);
        withDrawText = contentView.findViewById(R.id.withDrawText);
        animLayout = contentView.findViewById(R.id.anim_view);
        // Footer height is 35 percent of the display height, for example a 2000 px display gives
        // 700 px.
        int bottomHeight = (int) (ScreenUtil.getDisplayHeight(activity) * 0.35f);
        bottomView.getLayoutParams().height = bottomHeight;
        openPacketAnim = contentView.findViewById(R.id.open_red_packet);
        coinRotateAnim = contentView.findViewById(R.id.coin_rotate);
        packetAmountText = contentView.findViewById(R.id.packet_amount);
        moneyLayout = contentView.findViewById(R.id.ll_money);
        willGetMoneyText = contentView.findViewById(R.id.tv_will_get_money);
        contentView.findViewById(R.id.rl_content).setOnClickListener(GuideFragment::onContentClick);
        getRedText = contentView.findViewById(R.id.tv_guide_get_red);
        // Title is the app name and the new-person text, placed on two lines.
        getRedText.setText(String.format("%s\n%s", ResourceUtil.getString(R.string.app_name), ResourceUtil.getString(R.string.new_person_red)));
        openPacketAnim.setAnimation(R.raw.open_ripple);
        // The ripple loops without end until openRedPacket hides this view.
        openPacketAnim.setRepeatCount(LottieDrawable.INFINITE);
        openPacketAnim.playAnimation();
        // Both spans open their page through WebUtils, report the click under this page's name,
        // and switch off the default link underline.
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebUtils.openUrl(activity, "https://app-h5.example/browser/agreement.html");
                EventReporter.reportClick(getCurrentPageName(), "user_agreement");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebUtils.openUrl(activity, "https://app-h5.example/browser/privacy.html");
                EventReporter.reportClick(getCurrentPageName(), "privacy_policy");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // Builds the notice in a faded colour, then a line break, then the service agreement and
        // the privacy policy as two separately clickable pieces of agreementText.
        Spans spanned = Spans.create()
                .text("我们承诺你的信息安全，登录注册即表明您已同意")
                .color(ResourceUtil.getColor(R.color.color_FFFDD2_60))
                .text("\n")
                .text(String.format("《%s用户服务协议》", ResourceUtil.getString(R.string.app_name)))
                .color(ResourceUtil.getColor(R.color.color_FFFDD2_60))
                .click(agreementText, agreementSpan)
                .text(" 《隐私协议》")
                .color(ResourceUtil.getColor(R.color.color_FFFDD2_60))
                .click(agreementText, privacySpan)
                .build();
        agreementText.setText(spanned);
        openPacketAnim.setOnClickListener(this::onRedPacketClick);
        //提现按钮循环缩放，呈呼吸效果
        AnimatorSet set = new AnimatorSet();
        // Breathing pulse from 1 to 1.05 and back in 500 ms, repeated without end. It is started
        // here and cancelled in onDestroy.
        ObjectAnimator sx = ObjectAnimator.ofFloat(withDrawLayout, "scaleX", 1f, 1.05f, 1f);
        ObjectAnimator sy = ObjectAnimator.ofFloat(withDrawLayout, "scaleY", 1f, 1.05f, 1f);
        sx.setRepeatCount(ObjectAnimator.INFINITE);
        sy.setRepeatCount(ObjectAnimator.INFINITE);
        sx.setDuration(500);
        sy.setDuration(500);
        set.play(sx).with(sy);
        set.start();
        withDrawPulse = set;
        withDrawLayout.setOnClickListener(this::onWithdrawBottomClick);
        withDrawText.setOnClickListener(this::onWithdrawTopClick);
        // Starts the coin download early with openNow false, so a tap after it arrives opens
        // without waiting.
        loadCoinComposition(false);
    }

    /**
     * Registering even this empty listener makes rl_content clickable, so taps on the content area
     * are consumed there.
     */
    private static void onContentClick(View v) {

    }

    /**
     * Offline taps only show a toast. Online, a loaded composition opens straight away; otherwise
     * the composition is fetched with openNow true, so a tap made during loading still ends in the
     * opening.
     */
    private void onRedPacketClick(View v) {
        if (!NetworkUtil.isConnected(activity)) {
            ToastUtil.show(ResourceUtil.getString(R.string.no_network_tips));
            return;
        }
        if (compositionLoaded) {
            openRedPacket();
        } else {
            loadCoinComposition(true);
        }
    }

    /**
     * The two withdraw targets both go to login and differ only in the reported click name.
     */
    private void onWithdrawBottomClick(View v) {
        gotoLogin();
        EventReporter.reportClick(getCurrentPageName(), "withdraw_bottom");
    }

    private void onWithdrawTopClick(View v) {
        gotoLogin();
        EventReporter.reportClick(getCurrentPageName(), "withdraw_top");
    }

    /**
     * Fetches the new-user welfare, unwraps the response's data field and hands it to showWelfare.
     * Failures are ignored, so no labels are filled. The method also preloads two images and runs
     * SplashAdTask on the thread pool.
     */
    @Override
    public void requestData() {
        RepositoryManager.getInstance().obtainRetrofitService(ApiService.class)
                .newerWelfare()
                .compose(RxSchedulers.applySchedulers())
                .flatMap(GuideFragment::toDataObservable)
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // This subscription and the counter below both go through addDisposable,
                        // so clearDisposables() in openRedPacket stops them.
                        addDisposable(d);
                    }

                    @Override
                    protected void onFailure(ApiException t) {
                    }

                    @Override
                    public void onNext(Object o) {
                        // The data payload is expected to be a NewerWelfare; the cast relies on
                        // that.
                        NewerWelfare welfare = (NewerWelfare) o;
                        showWelfare(welfare);
                    }

                    public void showWelfare(NewerWelfare welfare) {
                        // Made visible before the null check, so with a null welfare the labels
                        // keep whatever the layout gives them.
                        moneyLayout.setVisibility(View.VISIBLE);
                        if (null == welfare) {
                            return;
                        }
                        packetAmountText.setText(welfare.rewardRmb);
                        willGetMoneyText.setText(welfare.newUserGetMoney);
                        // Cached so the real received amount can be read later from CacheStore.
                        CacheStore.putString("KEY_NEW_PERSON_GET_MONEY", welfare.newUserGetMoney);
                        personText.setText(getResources().getString(R.string.grab_packet_num, "" + welfare.rewardCounter));
                        // Ticks every second starting one second after subscribing, observed on
                        // the main thread because it updates a TextView.
                        addDisposable(Observable.interval(1, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(interval -> accumulateReward(1, 7, welfare, interval)));
                    }

                    // Math.random() is in [0,1). Scaled by max-min+1, offset by min and truncated,
                    // it gives an integer from min to max: with 1 and 7, 0.99 gives 7.93 and
                    // becomes 7, and 0.0 gives 1. The increment is stored on the welfare object,
                    // so the count keeps growing.
                    private void accumulateReward(int min, int max, NewerWelfare welfare, Long interval) {
                        //每秒随机增加 min 到 max 个领取人次
                        int num = (int) (Math.random() * (max - min + 1) + min);
                        welfare.rewardCounter += num;
                        personText.setText(getResources().getString(R.string.grab_packet_num, "" + welfare.rewardCounter));
                    }
                });
        ImageLoader.with(activity).load("https://appv1-img.example/app/img_wx_top.webp").preload();
        ImageLoader.with(activity).load("https://appv1-img.example/app/bt_wx.webp").preload();
        ThreadPool.getInstance().execute(new SplashAdTask());
    }

    /**
     * Replaces each response with its data payload for the flatMap in requestData.
     */
    private static ObservableSource toDataObservable(BaseResponseBean base) {
        return Observable.just(base.data);
    }

    /**
     * Does nothing offline. With openNow true, the opening plays as soon as the composition
     * arrives.
     */
    private void loadCoinComposition(boolean openNow) {
        if (NetworkUtil.isConnected(activity)) {
            // The address passes through RepositoryManager.hostFor before Lottie downloads and
            // parses it; the listener receives the parsed composition.
            LottieCompositionFactory.fromUrl(App.get(), RepositoryManager.hostFor("https://appv1-img.example/app/coin_rotate_mipmap_3.json"))
                    .addListener(composition -> onCompositionLoaded(openNow, composition));
        }
    }

    private void onCompositionLoaded(boolean openNow, LottieComposition composition) {
        // A null composition leaves compositionLoaded false, so the next tap tries the download
        // again.
        if (composition != null) {
            coinRotateAnim.setComposition(composition);
            compositionLoaded = true;
            if (openNow) {
                openRedPacket();
            }
        }
    }

    /**
     * Swaps the ripple for the coin and plays the coin once. It stops the subscriptions so the
     * claimant count freezes. The end and cancel callbacks both hide the header and footer and
     * then the coin.
     */
    private void openRedPacket() {
        openPacketAnim.setVisibility(View.GONE);
        coinRotateAnim.setVisibility(View.VISIBLE);
        coinRotateAnim.setRepeatCount(0);
        coinRotateAnim.playAnimation();
        clearDisposables();
        coinRotateAnim.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                hideHeaderAndFooter();
                coinRotateAnim.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                hideHeaderAndFooter();
                coinRotateAnim.setVisibility(View.GONE);
            }
        });
        EventReporter.reportClick(getCurrentPageName(), "open");
    }

    /**
     * Slides the top up by its own height and the bottom down by its own height at the same time.
     * Heights are read at call time, so a 300 px header moves to -300. The centre shrink starts
     * only after the top slide ends.
     */
    private void hideHeaderAndFooter() {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator topAnim = ObjectAnimator.ofFloat(topView, "translationY", -topView.getHeight());
        set.setDuration(250);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // INVISIBLE rather than GONE keeps the header's space, so the layout does not
                // shift.
                topView.setVisibility(View.INVISIBLE);
                shrinkAnimLayout();
            }
        });
        ObjectAnimator bottomAnim = ObjectAnimator.ofFloat(bottomView, "translationY", bottomView.getHeight());
        bottomAnim.setDuration(200);
        bottomAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                bottomView.setVisibility(View.INVISIBLE);
                agreementText.setVisibility(View.GONE);
            }
        });
        set.play(topAnim).with(bottomAnim);
        set.start();
    }

    /**
     * Scales animLayout from full size to 80 percent over 500 ms, and it stays at that size.
     */
    private void shrinkAnimLayout() {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator sx = ObjectAnimator.ofFloat(animLayout, "scaleX", 1f, 0.80f);
        ObjectAnimator sy = ObjectAnimator.ofFloat(animLayout, "scaleY", 1f, 0.80f);
        sx.setDuration(500);
        sy.setDuration(500);
        set.play(sx).with(sy);
        set.start();
    }

    /**
     * Login is reached through the AccountService looked up from ServiceManager.
     */
    private void gotoLogin() {
        ServiceManager.getByClass(AccountService.class).gotoLogin(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (withDrawPulse != null) {
            // Cancels the endless pulse so the animator stops driving withDrawLayout after
            // destruction.
            withDrawPulse.cancel();
        }
        if (disposable != null) {
            disposable = null;
        }
    }
}
