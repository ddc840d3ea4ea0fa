/*
 * Loads the native library once at class initialization and wraps the native signing call, so any
 * failure, including a missing library, returns null.
 */
package com.zalveto.http;

public class NativeUtils {
    static {
        try {
            System.loadLibrary("NativeExample");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static String getInnoSoInfo(String timeStamp) {
        try {
            return innoSign(timeStamp);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static native String innoSign(String timeStamp);

}
