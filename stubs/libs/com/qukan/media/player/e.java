// Stand-in for the native player's library loader (obfuscated names as the app uses them): a() is the
// single instance, a(dir, flag) loads the native library from a folder. Nothing native is loaded
// here (the renderer is not rebuilt); the folder is kept.
package com.qukan.media.player;

public class e {

    private static final e INSTANCE = new e();

    private volatile String libraryDir;

    private e() {
    }

    public static e a() {
        return INSTANCE;
    }

    public void a(String libDir, boolean force) {
        if (force || libraryDir == null) {
            libraryDir = libDir;
        }
    }
}
