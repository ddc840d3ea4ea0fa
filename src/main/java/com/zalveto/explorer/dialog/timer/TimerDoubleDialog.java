/*
 * Dialog showing a row of five amount columns with day labels beneath them, where the chosen day
 * is drawn larger and shaken in a loop. The constructor inflates the layout and binds the views.
 * setSelectedDay builds the columns and labels, and the selected column starts the rotation loop
 * after its first layout. Dismissing stops the loop. Show, click and dismiss events are reported
 * under the page name new_user_gold_double.
 */
package com.zalveto.explorer.dialog.timer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalveto.explorer.R;
import com.zalveto.framework.common.Constants;
import com.zalveto.framework.common.base.IPage;
import com.zalveto.framework.common.report.EventReporter;
import com.zalveto.framework.dialog.BaseDialog;
import com.zalveto.framework.utils.ScreenUtil;
import com.zalveto.framework.utils.TypefaceHelper;
import com.view.baseView.QkTextView;
import com.view.imageview.view.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class TimerDoubleDialog extends BaseDialog implements IPage {

    @BindView(R.id.image_timer_bg)
    NetworkImageView imageTimerBg;
    @BindView(R.id.ll_coin)
    LinearLayout dayLinearLayout;
    @BindView(R.id.ll_how_day)
    LinearLayout llWhichDay;
    private Context context;
    /**
     * Column for the selected day, set in setSelectedDay and used for the shake and for clearing
     * it on dismiss.
     */
    private View selectedDayView;
    /**
     * Current shake animator; it is null once the dialog is dismissed, which stops the delayed
     * restarts.
     */
    private ObjectAnimator rotateAnimator;

    public TimerDoubleDialog(Context context) {
        this(context, R.style.AlphaDialog);
    }

    public TimerDoubleDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initView();
        // The back key cancels the dialog, but a touch outside it does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // Reports a show event each time the dialog is shown.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                EventReporter.reportShow(getCurrentPageName());
            }
        });


    }

    /**
     * Builds columns for days 1 to 5 and enlarges the one whose number equals which; values above
     * 5 are clamped to 5.
     */
    public void setSelectedDay(int which) {
        if (which > 5) {
            which = 5;
        }
        // The bound views are set by ButterKnife in the constructor, and removeAllViews clears
        // coin columns left by an earlier call.
        if (dayLinearLayout != null) {
            dayLinearLayout.removeAllViews();
            List<String> moneyList = new ArrayList<>();
            moneyList.add("109000");
            moneyList.add("109000");
            moneyList.add("109000");
            moneyList.add("109000");
            moneyList.add("109000");
            for (int i = 1; i < 6; i++) {
                // Inflated with no parent, so the XML root params are dropped and the LinearLayout
                // params below decide the size.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.view_timer_double, null);
                View viewWhichDay = LayoutInflater.from(getContext()).inflate(R.layout.view_timer_double_text, null);
                // Width 0 with a weight splits the row by weight. One selected column at 1.6 and
                // four at 1 total 5.6, so the selected one takes about 29% of the width and the
                // others about 18% each. The label row uses matching weights so each label sits
                // under its column.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams layoutParamsText = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                //设置图标
                NetworkImageView imageView = view.findViewById(R.id.image_icon);
                imageView.setImage(Constants.timerCoinIconUrl);
                //金额
                String yuan = "\uffe5";
                SpannableStringBuilder yuanBuilder = new SpannableStringBuilder(yuan);
                yuanBuilder.setSpan(TypefaceHelper.getInstance().getTypefaceSpan(), 0, yuanBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                TextView textView = view.findViewById(R.id.tv_money);
                textView.setText(yuanBuilder);
                //金额数值
                SpannableStringBuilder moneyBuilder = new SpannableStringBuilder(moneyList.get(i - 1));
                moneyBuilder.setSpan(TypefaceHelper.getInstance().getTypefaceSpan(), 0, moneyBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                QkTextView moneyTextView = view.findViewById(R.id.tv_timer_coin);
                moneyTextView.setText(moneyBuilder);
                //第几天从属
                TextView textViewDay = viewWhichDay.findViewById(R.id.tv_which_day);
                textViewDay.setText(i + "天");
                if (which == i) {
                    selectedDayView = view;
                    // A 5dp top margin, against 14dp for the others, lifts the selected column by
                    // 9dp.
                    layoutParams.weight = 1.6f;
                    layoutParams.topMargin = ScreenUtil.dp2px(5);
                    layoutParamsText.weight = 1.6f;

                    // These casts need image_icon, tv_money and tv_timer_coin to sit directly in a
                    // FrameLayout, or they throw ClassCastException. Params changed in place take
                    // effect on the first layout after addView.
                    FrameLayout.LayoutParams imageLayoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                    imageLayoutParams.width = ScreenUtil.dp2px(35.0f);
                    imageLayoutParams.height = ScreenUtil.dp2px(35.0f);
                    FrameLayout.LayoutParams tvMoneyParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
                    tvMoneyParams.topMargin = ScreenUtil.dp2px(9.0f);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                    FrameLayout.LayoutParams moneyTvParams = (FrameLayout.LayoutParams) moneyTextView.getLayoutParams();
                    moneyTvParams.topMargin = ScreenUtil.dp2px(22f);
                    moneyTextView.setPadding(ScreenUtil.dp2px(7f), 0, ScreenUtil.dp2px(7f), 0);
                    moneyTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    moneyTextView.getHelper().setCornerRadius(ScreenUtil.dp2px(10f)).apply();
                    moneyTextView.setLayoutParams(moneyTvParams);

                } else {
                    layoutParams.weight = 1f;
                    layoutParams.topMargin = ScreenUtil.dp2px(14);
                    layoutParamsText.weight = 1f;
                }
                dayLinearLayout.addView(view, layoutParams);
                llWhichDay.addView(viewWhichDay, layoutParamsText);

            }
            //展示天数抖动动画..
            selectedDayView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Removing the listener first means the pivot and shake are set up only once,
                    // on the first layout, when width and height are known.
                    v.removeOnLayoutChangeListener(this);

                    //设置中轴点
                    v.setPivotX(v.getWidth() / 2);
                    // The pivot is the center, so a 120x160 column pivots at 60,80 and rocks about
                    // its middle.
                    v.setPivotY(v.getHeight() / 2);
                    playShakeAnimation(v);
                }
            });
        }


    }

    private void initView() {
        // Content must be set before ButterKnife.bind, which looks the views up in it and throws
        // if a required one is missing.
        setContentView(R.layout.layout_timer_double_coin);
        ButterKnife.bind(this);
        imageTimerBg.setImage(Constants.timerDoubleUrl);
        setOnDismissListener(this::onDialogDismissed);
    }

    /**
     * Clears any view animation and cancels the looping animator, nulling it so a restart that is
     * already posted does nothing.
     */
    private void onDialogDismissed(DialogInterface dialog) {
        if (selectedDayView != null) {
            selectedDayView.clearAnimation();
        }

        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        EventReporter.reportDismiss(getCurrentPageName());
    }

    private void playShakeAnimation(View shakeView) {
        // The rotation swings 20, 10 and then 5 degrees each way and settles at 0, over 1000 ms.
        rotateAnimator = ObjectAnimator.ofFloat(shakeView, View.ROTATION, 0F, 20F, -20F, 10F, -10F, 5F, -5F, 0F)
                .setDuration(1000);
        // On end, a restart is posted 1000 ms later, giving a two-second cycle. cancel also ends
        // the animator, but the posted run then finds null and stops.
        rotateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (shakeView != null) {
                    shakeView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (rotateAnimator != null) {
                                rotateAnimator.start();
                            }

                        }
                    }, 1000);
                }

            }
        });
        rotateAnimator.start();

    }

    @Override
    public String getCurrentPageName() {
        return "new_user_gold_double";
    }

    /**
     * Both buttons dismiss the dialog after reporting which one was tapped.
     */
    @OnClick({R.id.tv_get_money, R.id.img_close})
    public void onViewClicked(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_get_money) {
            EventReporter.reportClick(getCurrentPageName(), "get_money");
            dismiss();
        }
        if (viewId == R.id.img_close) {
            EventReporter.reportClick(getCurrentPageName(), "close");
            dismiss();
        }
    }

    @Override
    protected int getDialogPriority() {
        return 0;
    }
}
