// Stand-in for the video player SDK's play settings (obfuscated names as the app uses them).
// The field i is the picture's scale mode (0 crops to fill the view, 1 fits the whole picture).
// The builder's meanings are chosen from how the feed uses them.
package com.Ijkplayer.videoplayer.a;

public class b {

    public int i;
    boolean loop;
    boolean hardwareDecode;
    long startPositionMs;
    int progressIntervalMs = 500;
    boolean useCache;
    boolean mute;
    String scene;
    boolean debug;

    public boolean isLoop() {
        return loop;
    }

    public long getStartPositionMs() {
        return startPositionMs;
    }

    public int getProgressIntervalMs() {
        return progressIntervalMs;
    }

    public static class a_2 {
        private final b config = new b();

        /** Loop the video. */
        public a_2 b() {
            config.loop = true;
            return this;
        }

        /** Decode in hardware. */
        public a_2 a() {
            config.hardwareDecode = true;
            return this;
        }

        /** Scale mode (the field i). */
        public a_2 a(int scaleMode) {
            config.i = scaleMode;
            return this;
        }

        /** Where playing starts, in ms. */
        public a_2 b(int startPositionMs) {
            config.startPositionMs = startPositionMs;
            return this;
        }

        /** How often progress is reported, in ms. */
        public a_2 c(int progressIntervalMs) {
            config.progressIntervalMs = progressIntervalMs;
            return this;
        }

        /** Cache the video data. */
        public a_2 c() {
            config.useCache = true;
            return this;
        }

        public a_2 b(boolean mute) {
            config.mute = mute;
            return this;
        }

        /** Name of the place that plays, for the player's logs. */
        public a_2 a(String scene) {
            config.scene = scene;
            return this;
        }

        public a_2 a(boolean debug) {
            config.debug = debug;
            return this;
        }

        public b d() {
            return config;
        }
    }
}
