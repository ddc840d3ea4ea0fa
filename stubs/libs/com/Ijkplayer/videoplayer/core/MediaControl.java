// Stand-in for the video player SDK's control surface handed to a controller view.
package com.Ijkplayer.videoplayer.core;

public interface MediaControl {
    void setMediaIntercept(MediaIntercept intercept);

    /**
     * Starts playback, asking the intercept again.
     */
    void start();

    void resume();

    void pause();

    long getDuration();
}
