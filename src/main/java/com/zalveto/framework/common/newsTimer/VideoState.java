/*
 * Playback state strings that NewsTimerUtil.dispatchStatus compares against.
 */
package com.zalveto.framework.common.newsTimer;

public interface VideoState {
    String PLAY = "playing";
    String ERROR = "error";
    String END = "end";
    String PAUSE = "pause";
    String ABORT = "abort";
    String WAITING = "waiting";
}
