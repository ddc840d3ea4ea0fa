// Stand-in for the video player SDK's controller view base: the player puts it into getContainer()
// and tells it about the playback. Every hook is a no-op.
package com.Ijkplayer.videoplayer.core;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BaseVideoController extends FrameLayout {

    protected MediaControl mediaControl;

    public BaseVideoController(Context context) {
        super(context);
    }

    public void setMediaControl(MediaControl mediaControl) {
        this.mediaControl = mediaControl;
    }

    /**
     * Where the player puts this controller; null puts it over the video.
     */
    public abstract ViewGroup getContainer();

    /** The player is paused with its page. */
    public void onPause() {
    }

    /** The player is resumed with its page. */
    public void onResume() {
    }

    public void onPreparing(Uri url) {
    }

    public void onPrepared() {
    }

    public void onPlayStart() {
    }

    public void onPlayPause() {
    }

    public void onPlayResume() {
    }

    public void onProgress(long position, long duration) {
    }

    public void onBufferingStart(int percent) {
    }

    public void onBufferingEnd(int percent) {
    }

    public void onPlayComplete() {
    }

    public void onScreenChanged(boolean isVertical) {
    }
}
