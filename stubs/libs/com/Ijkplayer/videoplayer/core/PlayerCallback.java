// Stand-in for the video player SDK's playback callback (com.Ijkplayer.videoplayer.core). Every
// method is a no-op; subclasses take the events they need. Several callbacks may be added to a player.
package com.Ijkplayer.videoplayer.core;

import android.net.Uri;

public abstract class PlayerCallback {

    public void onStartPrepare(Uri uri) {
    }

    public void onPrepared() {
    }

    public void onProgress(long currentTime, long totalTime) {
    }

    public void onBufferingStart(int offsetMsec) {
    }

    public void onBufferingEnd(int offsetMsec) {
    }

    public void onPaused() {
    }

    public void onResumed() {
    }

    public void onCompletion() {
    }

    public void onError(int what, String mes) {
    }

    public void onRelease(boolean inParams) {
    }
}
