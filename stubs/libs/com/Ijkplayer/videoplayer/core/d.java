// Stand-in for the video player SDK's play-state listener (obfuscated names as the app uses them).
// Every method is a no-op.
package com.Ijkplayer.videoplayer.core;

public class d {

    /** The video is prepared. */
    public void d() {
    }

    /** The playback is released; isCompletion tells whether the video had played to its end. */
    public void a(boolean isCompletion) {
    }

    /** The video played to its end. */
    public void g() {
    }

    /** Playing starts: at the start and on each loop (false), or from a pause (true). */
    public void b(boolean isChangeToPlayingFromPause) {
    }

    /** Before the player sets up its decoder: the place to load the native player library. */
    public void k() {
    }
}
