/*
 * Overlay for a short-video player that decides whether playback may begin and shows loading and
 * progress state. setMediaControl registers this view as the player's MediaIntercept, so
 * interceptPlay is consulted before playback. Player callbacks switch between the animated
 * ClipProgressBar while preparing or buffering and the real progress bar afterwards. EventBus
 * network events, received while attached, can pause, start or resume the player. Mobile playback
 * is gated by the static Constants.enabled, which the play button sets and which is shared with
 * every other reader.
 */
package com.zalveto.home.shortVideo.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Ijkplayer.videoplayer.core.BaseVideoController;
import com.Ijkplayer.videoplayer.core.MediaControl;
import com.Ijkplayer.videoplayer.core.MediaIntercept;
import com.zalveto.framework.common.App;
import com.zalveto.framework.common.Constants;
import com.zalveto.framework.utils.NetworkUtil;
import com.zalveto.framework.utils.ToastUtil;
import com.zalveto.framework.utils.ResourceUtil;
import com.zalveto.home.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Function:小视频控制层
 */
public class ShortVideoControlView extends BaseVideoController implements MediaIntercept {
    public ViewGroup container;
    private ImageView playButton;
    private TextView tipText;
    ProgressBar progressBar;
    private ClipProgressBar clipProgressBar;
    private int minDuration = 15 * 1000;

    // 网络状态不需要每次都重新设置
    private int lastNetState = -1;

    private Context context;

    private Boolean mediaAllowed = false;
    private Boolean interceptEnabled = true;
    /**
     * Becomes true in onPrepared and is never cleared here; it makes the play button and a state-1
     * network event call resume() instead of start().
     */
    private Boolean autoPlay = false;

    public ShortVideoControlView(Context context) {
        this(context, null);
    }

    public ShortVideoControlView(Context context, AttributeSet attrs) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.sv_item_short_video_control, this, true);
        bindViews();
    }

    public ShortVideoControlView setContainer(ViewGroup container) {
        this.container = container;
        return this;
    }

    @Override
    public ViewGroup getContainer() {
        return container;
    }

    /**
     * Checks in order: no connection gives a toast and true, a paused controller gives true,
     * Constants.enabled gives false, a mobile network shows the tip and gives true, and anything
     * else gives false. For example, on mobile data before any tap, Constants.enabled is false, so
     * the tip appears and true is returned; once the play button sets it, the same call returns
     * false.
     */
    @Override
    public boolean interceptPlay(Uri uri) {
        if (!NetworkUtil.isConnected(context)) {
            ToastUtil.show(ResourceUtil.getString(R.string.no_network_tips));
            return true;
        }

        if (!interceptEnabled) {
            return true;
        }

        mediaAllowed = Constants.enabled;
        if (mediaAllowed) {
            return false;
        }

        // 播放移动网络
        if (NetworkUtil.isMobileNetwork(App.get())) {
            showTip();
            return true;
        }
        return false;
    }

    private void showTip() {
        tipText.setVisibility(VISIBLE);
        playButton.setVisibility(View.VISIBLE);
    }

    /**
     * Clearing the flag makes interceptPlay return true and makes onNetChangeEvent ignore events
     * until onResume.
     */
    @Override
    public void onPause() {
        interceptEnabled = false;
    }

    @Override
    public void onResume() {
        interceptEnabled = true;
        // Restarts the loading animation from level 0 if it was showing when the screen resumed.
        if (clipProgressBar.getVisibility() == View.VISIBLE) {
            clipProgressBar.startTimer();
        }
    }

    @Override
    public void setMediaControl(MediaControl mediaControl) {
        super.setMediaControl(mediaControl);
        mediaControl.setMediaIntercept(this);
    }

    private void bindViews() {
        playButton = findViewById(R.id.playImg);
        tipText = findViewById(R.id.tip);
        progressBar = findViewById(R.id.progress_bar);
        clipProgressBar = findViewById(R.id.clipProgressBar);


        playButton.setOnClickListener(this::onPlayClicked);
        playButton.setVisibility(View.GONE);
    }

    /**
     * The tap clears the mobile-data gate for every reader of Constants.enabled, then starts the
     * player, or resumes it if it has already been prepared.
     */
    private void onPlayClicked(View v) {

        // 用户手动点击播放后，允许移动网络播放
        if (!Constants.enabled) {
            Constants.enabled = true;
        }
        if (autoPlay) {
            mediaControl.resume();
        } else {
            mediaControl.start();
        }
        playButton.setVisibility(GONE);
        tipText.setVisibility(GONE);
    }

    @Override
    public void onPrepared() {
        clipProgressBar.setVisibility(View.GONE);
        if (mediaControl.getDuration() > minDuration) {
            progressBar.setVisibility(VISIBLE);
        }
        autoPlay = true;
    }

    /**
     * Acts only on changes: lastNetState begins at -1, so the first event is always handled, and a
     * repeat of the last state is skipped. Events arriving while paused return before lastNetState
     * is updated. State 2 shows a toast and pauses. State 1 starts or resumes and hides the tip.
     * Any other state pauses and shows the tip only when it is 3 and Constants.enabled is false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetChangeEvent(com.zalveto.framework.common.event.NetChangeEvent event) {
        if (!interceptEnabled) {
            return;
        }
        if (event.getNetState() == lastNetState) return;
        lastNetState = event.getNetState();

        if (lastNetState == 2) {//无网络
            setIsUnConnectState(true);
            if (mediaControl != null) {
                mediaControl.pause();
            }
        } else if (lastNetState == 1 && mediaControl != null) {// WiFi
            if (autoPlay) {
                mediaControl.resume();
            } else {
                mediaControl.start();
            }
            playButton.setVisibility(GONE);
            tipText.setVisibility(GONE);
        } else {

            mediaAllowed = Constants.enabled;
            if (mediaAllowed) {
                return;
            }

            // 移动网络
            if (event.getNetState() == 3) {
                if (mediaControl != null) {
                    mediaControl.pause();
                }
                showTip();
            }
        }


    }

    private void setIsUnConnectState(boolean isUnConnectState) {
        String msg;
        if (isUnConnectState) {//网络未连接
            msg = "当前网络不给力，请检查网络";
        } else {
            msg = "视频加载出错";
        }
        ToastUtil.show(msg);
    }

    /**
     * Paired with unregister in onDetachedFromWindow; EventBus throws when the same subscriber
     * registers twice, so the two calls must stay balanced.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Computes the percentage in long arithmetic, e.g. position 6000 of duration 20000 gives 30;
     * videos of 15 s or less leave the bar untouched.
     */
    @Override
    public void onProgress(long position, long duration) {
        if (duration > minDuration) {
            int progress = (int) (position * 100 / duration);
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void onPlayStart() {
        playButton.setVisibility(GONE);
        tipText.setVisibility(GONE);
    }

    @Override
    public void onPlayResume() {
        playButton.setVisibility(GONE);
    }

    @Override
    public void onPlayPause() {

    }

    @Override
    public void onScreenChanged(boolean isVertical) {

    }

    /**
     * Preparing and buffering start both show the animated bar and hide the real one;
     * onBufferingEnd and onPrepared reverse this, showing the real bar only for videos longer than
     * minDuration.
     */
    @Override
    public void onPreparing(Uri url) {
        clipProgressBar.setVisibility(View.VISIBLE);
        progressBar.setVisibility(GONE);
    }

    @Override
    public void onBufferingStart(int percent) {
        clipProgressBar.setVisibility(View.VISIBLE);
        progressBar.setVisibility(GONE);
    }

    @Override
    public boolean interceptComplete(Uri url) {
        return false;
    }

    @Override
    public void onBufferingEnd(int percent) {
        clipProgressBar.setVisibility(View.GONE);
        if (mediaControl.getDuration() > minDuration) {
            progressBar.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onPlayComplete() {

    }


    @Override
    public boolean interceptError(int what) {
        return false;
    }
}
