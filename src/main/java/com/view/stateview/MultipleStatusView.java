/*
 * Switches a FrameLayout between its own children and one of four status views: a progress bar, a
 * Lottie animation, an error text and a no-network text. Each status view is built on the first
 * show call for it, added to the layout and recorded in statusViews, which is how showStatus tells
 * status views from content. The two retry texts read the listener at tap time, so
 * setOnRetryClickListener may be called before or after they are built.
 */
package com.view.stateview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.view.imageview.ImageManager;
import com.zalveto.baseview.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout that shows either its content (the children from the layout file) or one status:
 * loading, error or no network. The error and no-network views call the retry listener when
 * tapped. Status views are created on first use and laid over the content, which stays laid out
 * but hidden while a status shows.
 */
public class MultipleStatusView extends FrameLayout {

    private static final String TAG = "MultipleStatusView";

    private View loadingView;
    private LottieAnimationView lottieLoadingView;
    private View errorView;
    private View noNetworkView;
    /**
     * Every view added by addStatusView; any child not in this list is treated as content.
     */
    private final List<View> statusViews = new ArrayList<>();
    private OnClickListener onRetryClickListener;

    public MultipleStatusView(Context context) {
        super(context);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultipleStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnRetryClickListener(OnClickListener onRetryClickListener) {
        this.onRetryClickListener = onRetryClickListener;
    }

    public void showLoading() {
        if (loadingView == null) {
            ProgressBar progressBar = new ProgressBar(getContext());
            // Built once; later calls reuse the same spinner.
            loadingView = addStatusView(progressBar, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        showStatus(loadingView);
    }

    /**
     * Shows the Lottie animation at the URL as the loading view, width x height pixels.
     */
    public void showLoading(int width, int height, String lottieUrl) {
        // The first call creates and adds the view at the given size; later calls only change its
        // layout params, so each call's width and height take effect.
        if (lottieLoadingView == null) {
            lottieLoadingView = new LottieAnimationView(getContext());
            lottieLoadingView.setRepeatCount(LottieDrawable.INFINITE);
            // A failed load is only logged under TAG.
            lottieLoadingView.setFailureListener(e -> Log.w(TAG, "loading animation failed", e));
            addStatusView(lottieLoadingView, width, height);
        } else {
            ViewGroup.LayoutParams params = lottieLoadingView.getLayoutParams();
            params.width = width;
            params.height = height;
            lottieLoadingView.setLayoutParams(params);
        }
        // The URL goes through ImageManager.resolveUrl, so with explorer.server set the animation
        // comes from that server; the animation is set and started again on every call.
        lottieLoadingView.setAnimationFromUrl(ImageManager.resolveUrl(lottieUrl));
        lottieLoadingView.playAnimation();
        showStatus(lottieLoadingView);
    }

    public void showError() {
        if (errorView == null) {
            // MATCH_PARENT makes the whole area of this layout the tap target for a retry, with
            // the text centred in it.
            errorView = addStatusView(retryText("加载失败，点击重试"), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        showStatus(errorView);
    }

    public void showNoNetwork() {
        if (noNetworkView == null) {
            noNetworkView = addStatusView(retryText(getContext().getString(R.string.no_network_tips)),
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        showStatus(noNetworkView);
    }

    public void showContent() {
        showStatus(null);
    }

    private TextView retryText(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(Color.parseColor("#FF999999"));
        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(v -> {
            if (onRetryClickListener != null) {
                onRetryClickListener.onClick(v);
            }
        });
        return textView;
    }

    private View addStatusView(View view, int width, int height) {
        // Centred, so a WRAP_CONTENT spinner or a fixed-size animation sits in the middle of the
        // layout.
        LayoutParams params = new LayoutParams(width, height);
        params.gravity = Gravity.CENTER;
        // Added after the content children, so the status view is drawn above them.
        addView(view, params);
        statusViews.add(view);
        return view;
    }

    /**
     * Shows the status view, or the content when it is null.
     */
    private void showStatus(View status) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (statusViews.contains(child)) {
                // Example: showError with one content child and the spinner already built leaves
                // the spinner GONE, the error text VISIBLE and the content INVISIBLE.
                child.setVisibility(child == status ? VISIBLE : GONE);
            } else {
                child.setVisibility(status == null ? VISIBLE : INVISIBLE);
            }
        }
        // Stops the Lottie animation whenever anything else is shown, so it does not keep running
        // while GONE; the URL form of showLoading starts it again.
        if (lottieLoadingView != null && status != lottieLoadingView) {
            lottieLoadingView.cancelAnimation();
        }
    }
}
