// Stand-in for the native player's view class, only its static cache setting as the app calls it
// (obfuscated name a): the cache folder and its size in MB.
package com.qukan.media.player;

public class QkmPlayerView {

    private static volatile String cacheDir;
    private static volatile int cacheSizeMb;

    public static void a(String dir, int sizeMb) {
        cacheDir = dir;
        cacheSizeMb = sizeMb;
    }
}
