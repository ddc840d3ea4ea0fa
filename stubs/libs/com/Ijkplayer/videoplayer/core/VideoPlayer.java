// Stand-in for the video player SDK's player view of a playback (com.Ijkplayer.videoplayer.core).
package com.Ijkplayer.videoplayer.core;

public interface VideoPlayer {
    /**
     * Length of the current video in ms, 0 before it is prepared.
     */
    long getDuration();

    /**
     * Time spent playing the current video in ms, across loops.
     */
    long getWatchTime();
}
